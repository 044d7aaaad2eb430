/*
 * Shows the channel settings page. Tapping scan starts a scan flow chosen by the current device's
 * tuner type, the sort row opens a popup, and a channel-count summary is refreshed on every
 * resume. DVB-S goes through a satellite check and a scan-config popup, while a DVBS_SCAN callback
 * registered in onInitData opens the DVB-S scan activity with the Bundle it receives. Channel
 * settings are saved when the fragment is destroyed.
 */
package com.evmero.eyetv.ui.fragment.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.ui.loader.LatteLoader;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.factory.helper.SatelliteHelper;
import com.evmero.eyetv.factory.presenter.scanchannel.AutoScanDVBCActivity;
import com.evmero.eyetv.factory.presenter.scanchannel.AutoScanDVBSActivity;
import com.evmero.eyetv.factory.presenter.scanchannel.AutoScanDVBTActivity;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.utils.ActivityUtils;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.view.popup.Sat4ScanConfigPopup;
import com.evmero.eyetv.view.popup.SettingSortChannelPopup;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;


public class SettingChannelFragment extends PresenterFragment {

    /**
     * Static, so one successful satellite check skips the check for the rest of the process; a
     * failed check leaves it false and the next tap checks again.
     */
    public static boolean HAS_CHECK_SATELLITE = false;
    private static final String TAG = "SettingChannelFragment";

    /**
     * Kept as a field because updateUI rewrites it on each resume.
     */
    TextView tvSortChannelValue;

    public static SettingChannelFragment getInstance() {
        return new SettingChannelFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_setting_channel;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        updateEyeTVDevice(Globals.getCurrentDevice());
        TextView tvScanChannel = rootView.findViewById(R.id.tv_setting_scan_channel);
        LinearLayout llSortChannel = rootView.findViewById(R.id.ll_setting_sort_channel);
        TextView tvSortChannelTitle = llSortChannel.findViewById(R.id.tv_item_simple_title);
        tvSortChannelValue = llSortChannel.findViewById(R.id.tv_item_simple_text);

        tvSortChannelTitle.setText(getString(R.string.setting_channel_frag_sort_channel));
        tvScanChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEyeTVDevice != null) {
                    // Tuner types are tested in order: a device with both DVB-C and DVB-S tuners
                    // goes to DVB-C, and one with neither goes to DVB-T.
                    if (mEyeTVDevice.hasTunerType(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBC.swigValue())) {
                        ActivityUtils.startActivity(getProxyActivity(), AutoScanDVBCActivity.class);
                        LogUtils.d(LogUtils.TAG, "SettingActivity--onItemClicked--AutoScanDVBCActivity");
                    } else if (mEyeTVDevice.hasTunerType(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBS.swigValue())) {
                        checkSatellite(getProxyActivity());
                        LogUtils.d(LogUtils.TAG, "SettingActivity--onItemClicked--AutoScanDVBSConfigActivity");

                    } else {
                        ActivityUtils.startActivity(getProxyActivity(), AutoScanDVBTActivity.class);
                        LogUtils.d(LogUtils.TAG, "SettingActivity--onItemClicked--AutoScanDVBTActivity");
                    }
                } else {
                    Toast.makeText(getProxyActivity(), "No Netstream Device!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        llSortChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingSortChannelPopup(getActivity()).showPopupWindow();
            }
        });
    }

    @Override
    public void onInitData() {
        CallbackManager.getInstance()
                .addCallback(CallbackType.DVBS_SCAN, new IGlobalCallback<Bundle>() {
                    @Override
                    public void executeCallback(@Nullable Bundle args) {
                        final Intent intent = new Intent(getProxyActivity(), AutoScanDVBSActivity.class);
                        intent.putExtras(args);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    private void updateUI() {
        // The count is shown only when there is exactly one channel list. For example, 1 gives "1
        // Channel" and 5 gives "5 Channels". A count of zero leaves the text unchanged.
        if (Globals.getChannelListsCount() == 1) {
            int channelCount = Globals.getChannelList(0).getCount();
            if (channelCount == 1) {
                tvSortChannelValue.setText(String.format("%d Channel", channelCount));
            } else if (channelCount > 1) {
                tvSortChannelValue.setText(String.format("%d Channels", channelCount));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Channel settings are saved once, when this page is destroyed.
        Settings.Channels.save();
    }

    /**
     * Static, so other screens can run the same flow. Both the success and the failure path show
     * the config popup, but only success sets HAS_CHECK_SATELLITE.
     */
    public static void checkSatellite(final Activity activity) {
        if (HAS_CHECK_SATELLITE) {
            new Sat4ScanConfigPopup(activity).showPopupWindow();
        } else {
            // The loader stays up until one of the two subscribers below stops it.
            LatteLoader.showLoading(activity, "Check satellite version...");
            SatelliteHelper
                    .checkSatellite()
                    .ignoreElements()
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            Log.d(TAG, "accept: check success");
                            LatteLoader.stopLoading();
                            HAS_CHECK_SATELLITE = true;
                            new Sat4ScanConfigPopup(activity).showPopupWindow();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.d(TAG, "accept: check failed");
                            LatteLoader.stopLoading();
                            new Sat4ScanConfigPopup(activity).showPopupWindow();
                        }
                    });
        }
    }

    @Override
    protected BaseContract.Presenter initPresenter() {
        return null;
    }
}
