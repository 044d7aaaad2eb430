/*
 * Lets the user pick which of four satellite inputs is connected for DiSEqC. initView maps four
 * rows to input indexes 0 to 3. When the device's satellite settings use DiSEqC, it labels each
 * row and checks the one matching the stored 1-based input. A click stores the new input, commits
 * the LNB settings to the device, fires the DVBS_CONFIG_UPDATE callback and dismisses the popup.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevan.eyetv.portablelib.swig.pglue;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.Netstream4SatSettings;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.base.EyeTVDevice;

public class QuadInputPopup extends BasePopup {
    /**
     * Indexed by the INPUT constants, so the rows can be reached by loop index.
     */
    private final SparseArray<LinearLayout> layoutSparseArray = new SparseArray<>();

    private static final String TAG = "QuadInputPopup";


    /**
     * Row indexes are 0-based; the stored tuner number is the index plus one.
     */
    private static final int INPUT1 = 0;

    private static final int INPUT2 = 1;

    private static final int INPUT3 = 2;

    private static final int INPUT4 = 3;


    public QuadInputPopup(Context context) {
        super(context);
        initView();
    }


    public void initView() {
        LinearLayout ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        LinearLayout ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        LinearLayout ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        LinearLayout ll_4 = (LinearLayout) findViewById(R.id.ll_4);
        layoutSparseArray.put(INPUT1, ll_1);
        layoutSparseArray.put(INPUT2, ll_2);
        layoutSparseArray.put(INPUT3, ll_3);
        layoutSparseArray.put(INPUT4, ll_4);
        // Read once here and captured by all four click handlers; it is null when no suitable
        // device is current.
        final Netstream4SatSettings settings = getNetstream4SatSettings();
        if (settings != null) {
            int index = settings.mLnbSystem;
            // For any other LNB system, the rows keep their layout labels and radio states.
            if (pglue.kCEGenericDeviceEquipmentControlTypeDiSEqC == index) {
                for (int i = 0; i < 4; i++) {
                    LinearLayout linearLayout = layoutSparseArray.get(i);
                    TextView tv_select_text = (TextView) linearLayout.findViewById(R.id.tv_item_select_text);
                    RadioButton radio = (RadioButton) linearLayout.findViewById(R.id.radio_item_select);
                    tv_select_text.setText(settings.getStringForInput(i+1));
                    // Example: a stored value of 3 matches i = 2, so the third row gets focus and
                    // its radio is checked.
                    if (settings.mNumConnectedDiSEqCTuner - 1 == i) {
                        layoutSparseArray.get(i).requestFocus();
                        radio.setChecked(true);
                    }else {
                        radio.setChecked(false);
                    }
                }
            }
        }

        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(settings, INPUT1);
            }
        });
        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(settings, INPUT2);
            }
        });
        ll_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(settings, INPUT3);
            }
        });
        ll_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(settings, INPUT4);
            }
        });
    }

    private void click(Netstream4SatSettings settings, int input) {
        // With no settings, the click only closes the popup.
        if (settings == null) {
            this.dismiss();
            return;
        }
        // Clicking the third row passes INPUT3 = 2, so 3 is stored.
        settings.mNumConnectedDiSEqCTuner =input+1;
        // The device is looked up again for the commit, so nothing is sent if it is no longer
        // current or ready.
        commitSettings(EyeTVDeviceSATIP.SatSettings.LnbSettings);
        CallbackManager.getInstance().getCallback(CallbackType.DVBS_CONFIG_UPDATE).executeCallback(null);
        this.dismiss();
    }

    protected Netstream4SatSettings getNetstream4SatSettings() {
        EyeTVDeviceSATIP eyeTVDeviceSATIP = getEyeTVDeviceSATIP();
        return eyeTVDeviceSATIP != null ? eyeTVDeviceSATIP.getNetstream4SatSettings() : null;
    }

    /**
     * 获取 EyeTVDeviceSATIP 派出类
     */
    protected EyeTVDeviceSATIP getEyeTVDeviceSATIP() {
        // Returns null unless a device is current, its initialization state is above 1, and the
        // model check accepts it.
        EyeTVDevice device = Globals.getCurrentDevice();
        EyeTVDeviceSATIP eyeTVDeviceSATIP = null;
        if ((device != null) && (device.getInitializationState() > 1) && EyeTVDeviceSATIP.isBritevanNetstream4Sat(device)) {
            eyeTVDeviceSATIP = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(device);
        }
        return eyeTVDeviceSATIP;
    }

    /**
     * 提交设置
     */
    protected void commitSettings(EyeTVDeviceSATIP.SatSettings subSettings) {
        // Does nothing when no suitable device is found.
        EyeTVDeviceSATIP device = getEyeTVDeviceSATIP();
        if (device != null) {
            device.commitSettings(subSettings);
        }
    }


    @Override
    public int setPopupLayout() {
        return R.layout.popup_quad_input;
    }
}
