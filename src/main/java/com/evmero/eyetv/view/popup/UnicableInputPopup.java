/*
 * Lets the user choose a Unicable manufacturer, a product and a band for each of four tuner
 * inputs, and writes each choice into the current device's satellite settings, then commits them.
 * Clicking a row opens a list popup built by this class. The choice comes back through global
 * callbacks that are registered once in the constructor. The fields settings, selectTuner,
 * frequenciesKHz and indexMap are set when a tuner list is built and read when its choice arrives,
 * so a tuner choice relies on a tuner row having been clicked first.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.Netstream4SatSettings;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.base.EyeTVDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class UnicableInputPopup extends BasePopup {
	private final static String TAG = "LNBSetupPopup";
	/**
	 * Null when no suitable device is current; every later read of it assumes initView found one.
	 */
	private Netstream4SatSettings settings;
	private TextView tvTuner1Value;
	private TextView tvTuner2Value;
	private TextView tvTuner3Value;
	private TextView tvTuner4Value;
	private TextView tvManufacturerValue;
	private TextView tvProductValue;
	private List<MultipleItemEntity> mProductList;
	private List<MultipleItemEntity> mManufacturerList;
	/**
	 * Band frequencies last fetched by updateFreqList; the tuner callback looks up the chosen
	 * band's frequency here.
	 */
	private Vector<Integer> frequenciesKHz;
	/**
	 * Stays -1 until a Tuner row is clicked, which sets it to that row's input index. The tuner callback writes to
	 * the input at this index.
	 */
	private int selectTuner = -1;
	/**
	 * Maps a tuner-list position (minus one, for the leading "not connected" entry) to a band
	 * index into frequenciesKHz.
	 */
	private final Vector<Integer> indexMap = new Vector<>();
	public UnicableInputPopup(Context context) {
		super(context);
		// initView must run first, because the callbacks write to the value views and to settings
		// that it sets up.
		initView();
		initCallBack();
	}

	@Override
	public int setPopupLayout() {
		return R.layout.popup_unicable_input;
	}

	public void initView() {		
		LinearLayout llManufacturer = (LinearLayout)findViewById(R.id.ll_manufacturer);
		LinearLayout llProduct = (LinearLayout)findViewById(R.id.ll_product);
		LinearLayout llTuner1 = (LinearLayout)findViewById(R.id.ll_tuner1);
		LinearLayout llTuner2 = (LinearLayout)findViewById(R.id.ll_tuner2);
		LinearLayout llTuner3 = (LinearLayout)findViewById(R.id.ll_tuner3);
		LinearLayout llTuner4 = (LinearLayout)findViewById(R.id.ll_tuner4);
		llManufacturer.requestFocus();
		TextView tvManufacturerTitle = (TextView)llManufacturer.findViewById(R.id.tv_item_simple_title);
		tvManufacturerTitle.setText("Manufacturer");
		TextView tvProductTitle = (TextView)llProduct.findViewById(R.id.tv_item_simple_title);
		tvProductTitle.setText("Product");
		TextView tvTuner1Title = (TextView)llTuner1.findViewById(R.id.tv_item_simple_title);
		tvTuner1Title.setText("Tuner1");
		TextView tvTuner2Title = (TextView)llTuner2.findViewById(R.id.tv_item_simple_title);
		tvTuner2Title.setText("Tuner2");
		TextView tvTuner3Title = (TextView)llTuner3.findViewById(R.id.tv_item_simple_title);
		tvTuner3Title.setText("Tuner3");
		TextView tvTuner4Title = (TextView)llTuner4.findViewById(R.id.tv_item_simple_title);
		tvTuner4Title.setText("Tuner4");
		this.tvManufacturerValue = (TextView)llManufacturer.findViewById(R.id.tv_item_simple_text);
		this.tvProductValue = (TextView)llProduct.findViewById(R.id.tv_item_simple_text);
		this.tvTuner1Value = (TextView)llTuner1.findViewById(R.id.tv_item_simple_text);
		this.tvTuner2Value = (TextView)llTuner2.findViewById(R.id.tv_item_simple_text);
		this.tvTuner3Value = (TextView)llTuner3.findViewById(R.id.tv_item_simple_text);
		this.tvTuner4Value = (TextView)llTuner4.findViewById(R.id.tv_item_simple_text);
		// With no qualifying device this returns before any click listener is attached, so the
		// rows stay inert and keep their layout text.
		settings = getNetstream4SatSettings();
		if (settings == null) {
			return;
		}
		String manufacturer = settings.mUnicableManufacturer;
		// An empty or null stored name is shown as the "other" string, and the Product and Tuner
		// rows compare against that text to decide whether a choice exists yet.
		if (manufacturer == null || manufacturer.length() == 0){
			manufacturer = getContext().getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_system_manufacturer_other);
		}
		this.tvManufacturerValue.setText(manufacturer);

		String product = settings.mUnicableProduct;
		if (product == null || product.length() == 0){
			product = getContext().getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_system_product_other);
		}
		this.tvProductValue.setText(product);
		// Only the first four inputs have a row; any input at index 4 or above is not shown.
		for (int i = 0; i < settings.mUnicableInputs.length; i++) {
			if (i == 0){
				this.tvTuner1Value.setText(settings.mUnicableInputs[i].getConfigurationString());
			}else if (i == 1){
				this.tvTuner2Value.setText(settings.mUnicableInputs[i].getConfigurationString());
			}else if (i == 2){
				this.tvTuner3Value.setText(settings.mUnicableInputs[i].getConfigurationString());
			}else if (i == 3){
				this.tvTuner4Value.setText(settings.mUnicableInputs[i].getConfigurationString());
			}
		}

		llManufacturer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mManufacturerList = updateManufacturerList();
				ManufacturerListPopup listPopup= new ManufacturerListPopup(getContext(),mManufacturerList);
				listPopup.showPopupWindow();
			}
		});
		llProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check uses the displayed text, not the settings, while the list that follows
				// is built from settings.mUnicableManufacturer.
				if (tvManufacturerValue.getText().equals(getContext().getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_system_manufacturer_other))){
					Toast.makeText(getContext(),"Please select Manufacturer.",Toast.LENGTH_SHORT).show();
				} else{
					mProductList = updateProductList(settings.mUnicableManufacturer);
					ProductListPopup listPopup= new ProductListPopup(getContext(),mProductList);
					listPopup.showPopupWindow();
				}
			}
		});
		llTuner1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tvProductValue.getText().equals(getContext().getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_system_product_other))){
					Toast.makeText(getContext(),"Please select Product.",Toast.LENGTH_SHORT).show();
				} else{
					// Set before the list opens, so the tuner callback knows which input the
					// chosen band belongs to.
					selectTuner = 0;
					FreqListPopup listPopup= new FreqListPopup(getContext(),updateFreqList());
					listPopup.showPopupWindow();
				}
			}
		});
		llTuner2.setOnClickListener(createTunerClickListener(1));
		llTuner3.setOnClickListener(createTunerClickListener(2));
		llTuner4.setOnClickListener(createTunerClickListener(3));
	}
	private View.OnClickListener createTunerClickListener(final int tuner) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tvProductValue.getText().equals(getContext().getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_system_product_other))){
					Toast.makeText(getContext(),"Please select Product.",Toast.LENGTH_SHORT).show();
				} else{
					selectTuner = tuner;
					FreqListPopup listPopup= new FreqListPopup(getContext(),updateFreqList());
					listPopup.showPopupWindow();
				}
			}
		};
	}
	private void initCallBack(){
		CallbackManager.getInstance()
				.addCallback(CallbackType.DVBS_MANUFACTURER_UPDATE, new IGlobalCallback<String>() {
					@Override
					public void executeCallback(@Nullable String manufacturer) {
						// The new name is committed on its own; the product and the tuner bands
						// already stored are not checked against it here.
						settings.mUnicableManufacturer = manufacturer;
						tvManufacturerValue.setText(manufacturer);
						commitSettings(EyeTVDeviceSATIP.SatSettings.LnbSettings);
					}
				}).addCallback(CallbackType.DVBS_PRODUCT_UPDATE, new IGlobalCallback<String>() {
					@Override
					public void executeCallback(@Nullable String product) {
						settings.mUnicableProduct = product;
						tvProductValue.setText(product);

						// Both names must be non-empty; otherwise nothing is validated or
						// committed.
						if (settings.mUnicableProduct.length() > 0 && settings.mUnicableManufacturer.length() > 0)
						{
							Vector<Integer> frequenciesKHz = Netstream4SatSettings.getUnicableFrequenciesForManufacturerAndProduct(settings.mUnicableManufacturer, settings.mUnicableProduct);
							if (frequenciesKHz != null)
							{
								for (int i = 0; i < settings.mUnicableInputs.length; i++) {
									if(settings.mUnicableInputs[i].configured)
									{
										// check if its valid
										if (settings.mUnicableInputs[i].band >= frequenciesKHz.size())
										{
											// reset its values
											settings.mUnicableInputs[i].configured = false;
											settings.mUnicableInputs[i].band = 0;
											settings.mUnicableInputs[i].frequencyKHz = 0;
										}
										else
										{
											// synchronize the Frequency value
											settings.mUnicableInputs[i].frequencyKHz = frequenciesKHz.get(settings.mUnicableInputs[i].band);
										}
									}
								}
							}

							commitSettings(EyeTVDeviceSATIP.SatSettings.LnbSettings);
						}
					}
				}).addCallback(CallbackType.DVBS_TUNER_UPDATE, new IGlobalCallback<Integer>() {
					@Override
					public void executeCallback(@Nullable Integer args) {
						// args is the chosen list position; negative values are ignored, 0 is the
						// "not connected" entry, and any other position p means band
						// indexMap.get(p - 1).
						if(args >= 0){
							if (args == 0){
								settings.mUnicableInputs[selectTuner].configured = false;
								settings.mUnicableInputs[selectTuner].band = 0;
								settings.mUnicableInputs[selectTuner].frequencyKHz = 0;
							}else{
								settings.mUnicableInputs[selectTuner].configured = true;
								// Example: indexMap [0, 2] and position 2 give band 2, whose
								// frequency is frequenciesKHz.get(2) as fetched when the list was
								// built.
								settings.mUnicableInputs[selectTuner].band = indexMap.get(args - 1);
								settings.mUnicableInputs[selectTuner].frequencyKHz = frequenciesKHz.get(indexMap.get(args - 1));
							}
							commitSettings(EyeTVDeviceSATIP.SatSettings.LnbSettings);
							// All four rows are refreshed from settings, although only the input
							// at selectTuner changed.
							for (int i = 0; i < settings.mUnicableInputs.length; i++) {
								if (i == 0) {
									tvTuner1Value.setText(settings.mUnicableInputs[i].getConfigurationString());
								}else if (i == 1){
									tvTuner2Value.setText(settings.mUnicableInputs[i].getConfigurationString());
								}else if (i == 2){
									tvTuner3Value.setText(settings.mUnicableInputs[i].getConfigurationString());
								}else if (i == 3){
									tvTuner4Value.setText(settings.mUnicableInputs[i].getConfigurationString());
								}
							}
						}
					}
				});
	}

	/**
	 * Builds the band list for the selected tuner and rebuilds indexMap and frequenciesKHz, which
	 * the tuner callback depends on. Position 0 is always "not connected".
	 */
	private List<MultipleItemEntity> updateFreqList(){
	    List<MultipleItemEntity> list = new ArrayList<>();
		// list positions after the first entry map to bands through indexMap
		indexMap.clear();
		MultipleItemEntity item = MultipleItemEntity.builder()
				.setItemType(20)
				.setField(MultipleFields.NAME, getContext().getString(R.string.unicable_configuration_not_connected))
				.setField(MultipleFields.TAG,-1)
				.build();
		list.add(item);
		frequenciesKHz = Netstream4SatSettings.getUnicableFrequenciesForManufacturerAndProduct(settings.mUnicableManufacturer, settings.mUnicableProduct);
		if (frequenciesKHz != null && frequenciesKHz.size() > 0)
		{
			for (int i = 0; i < frequenciesKHz.size(); i++) {
                boolean alreadyUsed = false;
                for (int k = 0; k < settings.mUnicableInputs.length; k++) {
                	// A band is left out when any input, including the one being edited, already
                	// holds its frequency.
                	if(frequenciesKHz.get(i) == settings.mUnicableInputs[k].frequencyKHz)
				{
					alreadyUsed = true;
					break;
				}
			}
			if (!alreadyUsed) {
                // The label gets the 1-based band number and the frequency divided by 1000 with
                // integer division, e.g. 1210000 becomes 1210.
                String labelString = String.format(getContext().getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_input_configured), i + 1, frequenciesKHz.get(i) / 1000);
				 item = MultipleItemEntity.builder()
						.setItemType(20)
						.setField(MultipleFields.NAME, labelString)
						.setField(MultipleFields.TAG,-1)
						.build();
				list.add(item);
				// Example: frequencies [1210000, 1420000, 1680000] with 1420000 in use give
				// entries for bands 1 and 3, and indexMap [0, 2].
				indexMap.add(i);
			}
		}
		}
		return list;
	}
	private List<MultipleItemEntity> updateManufacturerList(){
		List<MultipleItemEntity> list = new ArrayList<>();
		// Stays -1 until the stored manufacturer matches; from then on it is that entry's list
		// position (i + 1, since position 0 is "other").
		int selectIdx = -1;
		MultipleItemEntity item = MultipleItemEntity.builder()
					.setItemType(20)
					.setField(MultipleFields.NAME, getContext().getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_system_manufacturer_other))
					.setField(MultipleFields.TAG,-1)
					.build();
		list.add(item);
		for (int i = 0; i < Netstream4SatSettings.UnicableManufacturerList.size(); ++i) {
			final Netstream4SatSettings.UnicableManufacturer man = Netstream4SatSettings.UnicableManufacturerList.get(i);
			if (settings.mUnicableManufacturer != null && settings.mUnicableManufacturer.equalsIgnoreCase(man.name)) {
				selectIdx = i + 1;
			}
			 item = MultipleItemEntity.builder()
					.setItemType(20)
					.setField(MultipleFields.NAME, man.name)
					.setField(MultipleFields.TAG, selectIdx)
					.build();
			list.add(item);
		}
		return list;
	}
	private List<MultipleItemEntity> updateProductList(String currentManufacturer){
		List<MultipleItemEntity> list = new ArrayList<>();
		int selectIdx = -1;
		MultipleItemEntity item = MultipleItemEntity.builder()
				.setItemType(20)
				.setField(MultipleFields.NAME, getContext().getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_system_product_other))
				.setField(MultipleFields.TAG,-1)
				.build();
		list.add(item);
		// When the manufacturer has no product list, only the "other" entry is returned.
		Vector<Netstream4SatSettings.UnicableProduct> productList = Netstream4SatSettings.getUnicableProductsForManufacturer(currentManufacturer);
		if (productList != null)
		{
			for (int i = 0; i < productList.size(); ++i) {
				final Netstream4SatSettings.UnicableProduct product = productList.get(i);
				if (settings.mUnicableProduct != null && settings.mUnicableProduct.equalsIgnoreCase(product.name)) {
					selectIdx = i + 1;
				}
				item = MultipleItemEntity.builder()
						.setItemType(20)
						.setField(MultipleFields.NAME, product.name)
						.setField(MultipleFields.TAG, selectIdx)
						.build();
				list.add(item);
			}
		}
		return list;
	}
	/**
	 * Null whenever getEyeTVDeviceSATIP finds no suitable device.
	 */
	protected Netstream4SatSettings getNetstream4SatSettings() {
		EyeTVDeviceSATIP SATdevice = getEyeTVDeviceSATIP();
		return (SATdevice != null) ?
				SATdevice.getNetstream4SatSettings() : null;
	}
	protected EyeTVDeviceSATIP getEyeTVDeviceSATIP() {
		EyeTVDeviceSATIP eyeSATdevice = null;
		EyeTVDevice device = Globals.getCurrentDevice();
		// The device must have an initialization state above 1 and pass the isBritevanNetstream4Sat
		// check.
		if (device != null && device.getInitializationState() > 1
				&& EyeTVDeviceSATIP.isBritevanNetstream4Sat(device)) {
			eyeSATdevice = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(device);
		}
		return eyeSATdevice;
	}
	/**
	 * Looks the device up again on each call and does nothing if none qualifies, so a choice made
	 * after the device is gone stays only in the in-memory settings.
	 */
	protected void commitSettings(EyeTVDeviceSATIP.SatSettings settings) {
		EyeTVDeviceSATIP eyeTvSatip = getEyeTVDeviceSATIP();
		if (eyeTvSatip != null) {
			eyeTvSatip.commitSettings(settings);
		}
	}
}
