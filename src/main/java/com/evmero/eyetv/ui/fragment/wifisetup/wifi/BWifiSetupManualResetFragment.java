/*
 * Screen for reconnecting to the device over Wi-Fi. One button opens the system Wi-Fi settings;
 * the other starts a device scan and, once connected, moves on to the next setup screen.
 * onInitData registers netstreamAirModeFuture on the NetStreamRalinkClient singleton. The next
 * button then installs a scan callback on the ScanDevice singleton and starts scanning, and a
 * successful connection requests the device version. onGetVersionFinish replaces this fragment
 * with one of four screens, chosen from the device mode and the stored Wi-Fi-version flag. onPause
 * stops the scan, and onDestroy detaches both listeners so the singletons no longer call back into
 * this fragment.
 */
package com.evmero.eyetv.ui.fragment.wifisetup.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.ui.loader.LatteLoader;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.discovery.searchdevice.ScanDevice;
import com.evmero.eyetv.discovery.searchdevice.route.NetStreamRalinkClient;
import com.evmero.eyetv.discovery.searchdevice.route.future.NetstreamAirModeFuture;
import com.evmero.eyetv.sharedprefrence.RouteSharedPrefrence;
import com.evmero.eyetv.ui.fragment.wifisetup.eth.AModeEthFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.eth.BModeEthFragment;
import com.evmero.eyetv.utils.LogUtils;

public class BWifiSetupManualResetFragment extends PresenterFragment {
    private static final String TAG = "BWifiSetupManualResetFragment";
    private ImageView imgLogo;

    public static BWifiSetupManualResetFragment getInstance() {
        return new BWifiSetupManualResetFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_b_mode_wifi_setup_manual_reset;
    }

    @Override
    protected BaseContract.Presenter initPresenter() {
        // No presenter is created; this screen drives the scan and the version request itself.
        return null;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        imgLogo = (ImageView) view.findViewById(R.id.img_logo);
        Button btnConnectNetwork = (Button) view.findViewById(R.id.btn_connect_network);
        Button btnNext = (Button) view.findViewById(R.id.btn_next);

        btnConnectNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system Wi-Fi settings screen so the user can pick a network there
                // before pressing next.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                getProxyActivity().startActivity(intent);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader stays up through the scan and the version request; in this class only
                // the scan-failure path stops it.
                showLoading("Connecting...");
                startScanDevice();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        ScanDevice.getInstance().stopServerScan();
    }

    @Override
    public void onDestroy() {
        // Both singletons outlive the fragment, so their listeners are cleared before destruction
        // to keep callbacks from reaching a destroyed fragment.
        NetStreamRalinkClient.getInstance().setRalinkClientListener(null);
        ScanDevice.getInstance().setScanResult(null);
        super.onDestroy();
    }

    @Override
    public void onInitData() {
        Glide.with(BWifiSetupManualResetFragment.this)
                .load(R.drawable.img_wifi_setup)
                .apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS)
                .into(imgLogo);
        // Must be registered before a scan succeeds, because onConnSuccess only triggers
        // getVersion and the answer is delivered to this listener.
        NetStreamRalinkClient.getInstance().setRalinkClientListener(netstreamAirModeFuture);
    }

    public void startScanDevice() {
        // On success the device version is requested, and its result arrives later in
        // netstreamAirModeFuture.onGetVersionFinish rather than here.
        ScanDevice.getInstance().setScanResult(new ScanDevice.ScanResult() {
            @Override
            public void onConnSuccess(String result) {
                NetStreamRalinkClient.getInstance().getVersion();

            }

            @Override
            public void onConnFail(int exception) {
                // Stopping the loader is posted to the UI thread, so it works whichever thread
                // reports the failure.
                getProxyActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LatteLoader.stopLoading();
                    }
                });
                LogUtils.d(LogUtils.TAG, TAG + "--setScanResult onConnFail");
            }
        });

        ScanDevice.getInstance().startScanDevice();
    }

    NetstreamAirModeFuture netstreamAirModeFuture = new NetstreamAirModeFuture() {
        @Override
        public void onModeExec() {

        }

        @Override
        public void onGetVersionFinish(String result) {
            LogUtils.d(LogUtils.TAG, TAG + "-onGetVersionFinish getVersionResult=" + result);
            String curModeString = "";
            if (result != null) {
                // The mode is the fourth underscore-separated field, so the version string needs
                // at least four fields; for example "a_b_c_B" gives "B". A null result leaves the
                // mode empty, which takes the A-mode branch below.
                curModeString = result.split("_")[3].trim();
                LogUtils.d(LogUtils.TAG, TAG + "--onGetVersionFinish curModeString=" + curModeString);
            }

            boolean isWifiVersion = RouteSharedPrefrence.getInstance().isWifiVersion();
            // Any mode other than exactly "B", including an empty one, is treated as A mode;
            // within each mode the stored Wi-Fi flag picks the Wi-Fi or the Ethernet screen.
            if (curModeString.equals("B")) {
                if (isWifiVersion) {
                    getSupportDelegate().replaceFragment(BModeWifiSettingFragment.getInstance(), false);
                } else {
                    getSupportDelegate().replaceFragment(BModeEthFragment.getInstance(), false);
                }
            } else {
                if (isWifiVersion) {
                    LogUtils.d(LogUtils.TAG, TAG + "--onGetVersionFinish wifiVersion= A模式下Wifi版本");
                    getSupportDelegate().replaceFragment(AModeWifiFragment.getInstance(), false);
                } else {
                    LogUtils.d(LogUtils.TAG, TAG + "--onGetVersionFinish wifiVersion= A模式下以太网版本");
                    getSupportDelegate().replaceFragment(AModeEthFragment.getInstance(), false);
                }
            }
        }

        @Override
        public void onRouteConnectExec() {

        }
    };

}
