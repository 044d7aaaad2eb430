/*
 * Builds the satellite scan setup popup: it shows the chosen country, the LNB system text and up
 * to four DiSEqC position rows, and starts a satellite scan from them. Clicking a row opens a
 * country, LNB or satellite chooser popup, and the callbacks registered in initData write later
 * choices into Settings.Global and redraw the rows. setupSatellite recomputes mUseDiseqPos from
 * the stored orbital positions. checkEnableScan reads that array to decide whether to fire the
 * DVBS_SCAN callback with the Bundle from getBundleForScan. The download button first resolves the
 * internet check host on an IO thread and only then runs the same check with the download flag
 * set.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.portablelib.swig.pglue;
import com.evmero.eyetv.app.Countries;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.Netstream4SatSettings;
import com.evmero.eyetv.app.SatelliteFrequencies;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.utils.DeviceUtils;
import com.evmero.eyetv.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class Sat4ScanConfigPopup extends BasePopup {

    private static final String TAG = "Sat4ScanConfigPopup";

    private LinearLayout llCountry, llLNB,
            llSatelliteA, llSatelliteB, llSatelliteC, llSatelliteD;
    private TextView tvCountry,
            tvLNB, tvAutoDetectSatellite,
            tvSatelliteA, tvSatelliteB, tvSatelliteC, tvSatelliteD;
    private RadioButton radioSatelliteA, radioSatelliteB, radioSatelliteC, radioSatelliteD;
    private Button mBtnScan, mBtnDownload;

    private static final int SATELLITE_A = 0;
    private static final int SATELLITE_B = 1;
    private static final int SATELLITE_C = 2;
    private static final int SATELLITE_D = 3;
    /**
     * Index of the DiSEqC row whose satellite chooser was opened last; being static, it is shared
     * by every instance of this popup. selectSatellite sets it before showing SatelliteListPopup,
     * and the SELECT_SATELLITE callback uses it to know which position to store. It holds -1 until
     * a row is clicked.
     */
    private static int SELECTED_SATELLITE = -1;

    /**
     * One flag per DiSEqC position, true when the stored orbital position matches a known
     * satellite. All four are cleared, then recomputed only for positions below DiseqcPositions.
     */
    private boolean[] mUseDiseqPos = new boolean[4];
    /**
     * Satellite catalogue, filled lazily by setupSatellite from Globals, or created and published
     * to Globals when Globals has none. selectSatellite and the SELECT_SATELLITE callback need it
     * set, which the constructor ensures by way of initData calling setupSatellite.
     */
    private SatelliteFrequencies mSatellites = null;


    /**
     * Row views and their label views keyed by SATELLITE_A to SATELLITE_D, so loops over 0 to 3
     * can reach the row for a DiSEqC index.
     */
    private final SparseArray<TextView> mTVSatellites = new SparseArray<>();
    private final SparseArray<LinearLayout> mllSatellites = new SparseArray<>();
    private final Countries mCountries = new Countries(true);

    public Sat4ScanConfigPopup(Context context) {
        super(context);
        // initView must run first, because the setup methods called from initData write into the
        // text views that initView looks up.
        initView();
        initData();
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_sat4_scan_config;
    }

    public void initView() {
        llCountry = (LinearLayout) findViewById(R.id.ll_country);
        llCountry.requestFocus();
        tvCountry = (TextView) llCountry.findViewById(R.id.tv_item_select_text);

        llLNB = (LinearLayout) findViewById(R.id.ll_lnb);
        tvLNB = (TextView) llLNB.findViewById(R.id.tv_item_select_text);

        tvAutoDetectSatellite = (TextView) findViewById(R.id.tv_auto_detect_satellite);
        llSatelliteA = (LinearLayout) findViewById(R.id.ll_Satellite_a);
        tvSatelliteA = (TextView) llSatelliteA.findViewById(R.id.tv_item_select_text);
        radioSatelliteA = (RadioButton) llSatelliteA.findViewById(R.id.radio_item_select);

        llSatelliteB = (LinearLayout) findViewById(R.id.ll_Satellite_b);
        tvSatelliteB = (TextView) llSatelliteB.findViewById(R.id.tv_item_select_text);
        radioSatelliteB = (RadioButton) llSatelliteB.findViewById(R.id.radio_item_select);

        llSatelliteC = (LinearLayout) findViewById(R.id.ll_Satellite_c);
        tvSatelliteC = (TextView) llSatelliteC.findViewById(R.id.tv_item_select_text);
        radioSatelliteC = (RadioButton) llSatelliteC.findViewById(R.id.radio_item_select);

        llSatelliteD = (LinearLayout) findViewById(R.id.ll_Satellite_d);
        tvSatelliteD = (TextView) llSatelliteD.findViewById(R.id.tv_item_select_text);
        radioSatelliteD = (RadioButton) llSatelliteD.findViewById(R.id.radio_item_select);
        // Moving focus down from the last satellite row lands on the scan button.
        llSatelliteD.setNextFocusDownId(R.id.btn_popup_scan);
        mllSatellites.put(SATELLITE_A, llSatelliteA);
        mllSatellites.put(SATELLITE_B, llSatelliteB);
        mllSatellites.put(SATELLITE_C, llSatelliteC);
        mllSatellites.put(SATELLITE_D, llSatelliteD);
        mTVSatellites.put(SATELLITE_A, tvSatelliteA);
        mTVSatellites.put(SATELLITE_B, tvSatelliteB);
        mTVSatellites.put(SATELLITE_C, tvSatelliteC);
        mTVSatellites.put(SATELLITE_D, tvSatelliteD);

        mBtnScan = (Button) findViewById(R.id.btn_popup_scan);
        mBtnDownload = (Button) findViewById(R.id.btn_popup_download);

        llCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingScanChannelCountryPopup(getContext(), mCountries).showPopupWindow();
            }
        });

        llLNB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LNBSetupPopup(getContext()).showPopupWindow();
            }
        });

        llSatelliteA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSatellite(SATELLITE_A);
            }
        });
        llSatelliteB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSatellite(SATELLITE_B);
            }
        });
        llSatelliteC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSatellite(SATELLITE_C);
            }
        });
        llSatelliteD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSatellite(SATELLITE_D);
            }
        });

        mBtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain scan: there is no internet check and isDownload is false in the bundle.
                checkEnableScan(false);
            }
        });
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // downloadCheck only starts the background lookup and returns, so the popup is
                // dismissed before the scan check runs on the lookup's result.
                downloadCheck();
                dismiss();
            }
        });
    }

    /**
     * Opens the satellite chooser for one DiSEqC row and tags the list with the chooser index
     * matching the row's stored orbital position. Chooser index 0 stands for no satellite and
     * index i above 0 for catalogue entry i-1, as in the SELECT_SATELLITE callback. For example, a
     * stored position found at catalogue index 2 gives TAG 3.
     */
    private void selectSatellite(int position) {
        // Remembered so the SELECT_SATELLITE callback knows which row the answer belongs to.
        SELECTED_SATELLITE = position;
        int orbitalPosition = Settings.Global.SatellitePositions.getValue(position);

        int index = 0;
        // A stored position of 0 or less means nothing is set and leaves index 0.
        if (orbitalPosition > 0) {
            index = mSatellites.getSatelliteIndexForOrbitalPos(orbitalPosition) + 1;
        }

        List<MultipleItemEntity> data = new ArrayList<>();
        List names = mSatellites.createPopupList();
        int size = names.size();
        // Every entity carries the same TAG value, the chooser index computed above.
        for (int i = 0; i < size; i++) {
            MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setItemType(19)
                    .setField(MultipleFields.NAME, names.get(i))
                    .setField(MultipleFields.TAG, index)
                    .build();
            data.add(entity);
        }
        new SatelliteListPopup(getContext(), data).showPopupWindow();
    }

    /**
     * Fills the rows from stored settings, then registers the callbacks that keep them in step
     * with later country, configuration and satellite changes.
     */
    private void initData() {
        setupCountryList();
        setupLNB();
        setupSatellite();

        CallbackManager
                .getInstance()
                // 选择完国家
                .addCallback(CallbackType.AUTO_SCAN_COUNTRY, new IGlobalCallback<Integer>() {
                    @Override
                    public void executeCallback(@Nullable Integer args) {
                        // args is an index into mCountries; it is turned into a country code
                        // before being stored, and the row is redrawn from that stored code.
                        Countries.Country iitem = mCountries.getCountry(args);
                        Settings.Global.LastSelectedCountry.setValue(iitem.getCountryCode());
                        setupCountryList();
                    }
                })
                .addCallback(CallbackType.DVBS_CONFIG_UPDATE, new IGlobalCallback<Integer>() {
                    @Override
                    public void executeCallback(@Nullable Integer args) {
                        // A DVB-S configuration change reloads both the LNB text and the satellite
                        // rows.
                        setupLNB();
                        setupSatellite();
                    }
                })
                .addCallback(CallbackType.SELECT_SATELLITE, new IGlobalCallback<Integer>() {
                    @Override
                    public void executeCallback(@Nullable Integer sat) {
                        // A negative index is ignored. Index 0 stores orbital position 0, which
                        // also clears that row's scan flag; index i above 0 stores catalogue entry
                        // i-1 and sets the scan flag.
                        if (sat >= 0) {
                            int value = 0;
                            if (sat > 0) {
                                value = mSatellites.mSatellites.get(sat - 1).getOrbitalPosition();
                            }
                            Settings.Global.SatellitePositions.setValue(SELECTED_SATELLITE, value);
                            Settings.Global.ScanSatellites.setValue(SELECTED_SATELLITE, value != 0);
                            // The DiSEqC settings string is pushed to the current device as a JSON
                            // property, when a device is present, before the rows are redrawn.
                            String diseqcSettings = SatelliteFrequencies.getDiseqcSettings();
                            if (Globals.getCurrentDevice() != null) {
                                Globals.getCurrentDevice()
                                        .setPropertyJsonStringValue(
                                                pglue.kCEGenericDevicePropertyDiseqC, diseqcSettings);
                            }
                            setupSatellite();
                            // Focus returns to the row that was just edited.
                            mllSatellites.get(SELECTED_SATELLITE).requestFocus();
                        }
                    }
                });
    }


    /**
     * Shows the stored country's name, falling back to code DE when the stored code is not found
     * in mCountries.
     */
    private void setupCountryList() {
        Countries.Country item = mCountries
                .getCountryFromCountryCode(Settings.Global.LastSelectedCountry.getValue());
        if (item == null) {
            item = mCountries.getCountryFromCountryCode("DE");
        }
        tvCountry.setText(item.getName());
    }


    /**
     * SETUP LNB
     */
    private void setupLNB() {
        EyeTVDevice device = Globals.getCurrentDevice();
        // Only an EyeTVDeviceSATIP device that passes the type check, with the DetectNetstream
        // feature on, gets LNB text; otherwise tvLNB keeps its current text.
        if (device != null
                && EyeTVDeviceSATIP.isBritevanNetstream4Sat(device)
                && Feature.Device.DetectNetstream) {
            EyeTVDeviceSATIP deviceSATIP = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(device);
            if (deviceSATIP != null) {
                Netstream4SatSettings settings = deviceSATIP.getNetstream4SatSettings();
                // The label changes only if the LNB settings are already initialized at this
                // point; setupLNB runs again on each DVBS_CONFIG_UPDATE callback.
                settings.requestLNBSettings();
                if (settings.isSettingsInitialized(EyeTVDeviceSATIP.SatSettings.LnbSettings)) {
                    tvLNB.setText(settings.getLnbSystemString());
                }
            }
        }
    }

    /**
     * Redraws the DiSEqC rows and recomputes mUseDiseqPos. All four rows are hidden and flagged
     * unused first. Then rows 0 up to DiseqcPositions-1 are shown, and each is flagged usable only
     * if its stored orbital position equals one in the catalogue. Its stored scan flag is ANDed
     * with that flag, so this method can clear a scan flag but never set one. Example: with
     * DiseqcPositions 2, position 0 holding a value found in the catalogue and position 1 holding
     * 0, row 0 shows the full name and keeps its scan flag, while row 1 shows the not-set text and
     * its scan flag becomes false.
     */
    private void setupSatellite() {
        if (mSatellites == null) {
            mSatellites = Globals.getSatelliteFrequencies();
            if (mSatellites == null) {
                mSatellites = new SatelliteFrequencies();
                Globals.setSatelliteFrequencies(mSatellites);
            }
        }
        for (int i = 0; i < 4; i++) {
            mllSatellites.get(i).setVisibility(View.GONE);
            mUseDiseqPos[i] = false;
        }
        for (int i = 0; i < Settings.Global.DiseqcPositions.getValue(); i++) {
            mUseDiseqPos[i] = false;
            int orbitalPosition = Settings.Global.SatellitePositions.getValue(i);
            String name = getContext().getString(R.string.satellite_not_set);
            // Positions of 0 or less skip the search and keep the not-set text and a false flag.
            if (orbitalPosition > 0) {
                for (int j = 0; j < mSatellites.mSatellites.size(); j++) {
                    if (orbitalPosition == mSatellites.mSatellites.get(j).getOrbitalPosition()) {
                        name = mSatellites.mSatellites.get(j).getFullName();
                        mUseDiseqPos[i] = true;
                        break;
                    }
                }
            }
            boolean val1 = Settings.Global.ScanSatellites.getValue(i);
            boolean val2 = mUseDiseqPos[i];
            Settings.Global.ScanSatellites.setValue(i, val1 & val2);

            mllSatellites.get(i).setVisibility(View.VISIBLE);
            mTVSatellites.get(i).setText(DeviceUtils.DISEQC_POSITION_PREFIX[i] + " " + name);
        }
    }


    /**
     * Fires DVBS_SCAN and closes the popup only if at least one position qualifies; otherwise it
     * shows a toast. With Feature.RemoteControl on, a position qualifies when its stored orbital
     * position matched the catalogue; with it off, the stored scan flag must also be true.
     * Example: mUseDiseqPos of true, false, false, false with every scan flag false starts a scan
     * only when RemoteControl is on.
     */
    private void checkEnableScan(boolean downloadScan) {
        boolean canScan = false;
        if (Feature.RemoteControl) {
            for (int i = 0; i < 4; i++) {
                canScan |= mUseDiseqPos[i];
            }
        } else {
            for (int i = 0; i < 4; i++) {
                canScan |= Settings.Global.ScanSatellites.getValue(i) && mUseDiseqPos[i];
            }
        }
        if (canScan) {
            CallbackManager.getInstance()
                    .getCallback(CallbackType.DVBS_SCAN)
                    .executeCallback(getBundleForScan(downloadScan));
            dismiss();
        } else {
            Toast.makeText(EyeTV.getApplicationContext(), "Please select satellite.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves the host of NetworkUtils.INTERNET_CHECK_URI on an IO thread and handles the answer
     * on the main thread. A resolved host starts a download scan through checkEnableScan(true),
     * and an unresolved one shows a toast. Any exception from the lookup, including an unknown
     * host, is caught and counts as unreachable, so the subscriber receives true or false.
     */
    private void downloadCheck() {
        Observable
                .just(NetworkUtils.INTERNET_CHECK_URI)
                .map(new Function<Uri, Boolean>() {
                    @Override
                    public Boolean apply(Uri hostUri) throws Exception {
                        boolean reachable;
                        try {
                            String host = hostUri.getHost();
                            InetAddress inetAddress = InetAddress.getByName(host);
                            // Success only means the name resolved; no connection to the host is
                            // made here.
                            reachable = inetAddress != null;
                            if (inetAddress != null) {
                                Log.i(TAG, String.format("InetAddress.getByName SUCCEEDED -> %s:%s", host, inetAddress.getHostAddress()));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "InetAddress.getByName FAILED -> " + e.getMessage());
                            reachable = false;
                        }

                        return reachable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean reachable) throws Exception {
                        if (reachable) {
                            checkEnableScan(true);
                        } else {
                            Toast.makeText(EyeTV.getApplicationContext(), "No Internet Connect.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Packs the per-position usable flags, as they stand at call time, together with the download
     * flag for the DVBS_SCAN callback.
     */
    protected Bundle getBundleForScan(boolean downloadScan) {
        Bundle args = new Bundle();
        args.putBooleanArray("useDiseqPos", mUseDiseqPos);
        args.putBoolean("isDownload", downloadScan);
        return args;
    }
}
