/*
 * Starts the Wi-Fi setup flow and routes the user to the screen for the device's mode and build.
 * The user joins the device's network through the system Wi-Fi settings, then Next shows a loader
 * and starts a device scan. A successful connection asks NetStreamRalinkClient for the version,
 * and the reply chooses among four screens based on the mode letter and on the stored
 * Wi-Fi-or-Ethernet flag. The client listener is set in onInitData and cleared together with the
 * scan callback in onDestroy, and scanning stops in onPause.
 */
package com.evmero.eyetv.ui.fragment.wifisetup.wifi;

import android.content.Intent;
import android.os.Bundle;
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

public class BWifiSetupFragment extends PresenterFragment {
    private static final String TAG = "BWifiSetupFragment";
    private ImageView imgLogo;

    public static BWifiSetupFragment getInstance() {
        return new BWifiSetupFragment();
    }

    /**
     * Handles the version reply that startScanDevice requests after a successful connection.
     */
    NetstreamAirModeFuture netstreamAirModeFuture = new NetstreamAirModeFuture() {
        @Override
        public void onGetVersionFinish(String getVersionResult) {
            LogUtils.d(LogUtils.TAG, "BWifiSetupFragment-onGetVersionFinish getVersionResult=" + getVersionResult);
            // A null reply leaves this empty, which falls through to the A-mode branches.
            String curModeString = "";
            if (getVersionResult != null) {
                // The mode letter is taken as the fourth "_"-separated field, trimmed; "a_b_c_B_d"
                // gives "B". A reply with fewer than four fields throws here.
                curModeString = getVersionResult.split("_")[3].trim();
                LogUtils.d(LogUtils.TAG, "BWifiSetupFragment--onGetVersionFinish curModeString=" + curModeString);
            }
            boolean isWifiVersion = RouteSharedPrefrence.getInstance().isWifiVersion();
            // Routing: B with the Wi-Fi flag goes to BModeWifiSettingFragment, B without it to
            // BModeEthFragment; any other letter goes to AModeWifiFragment or AModeEthFragment by
            // the same flag.
            if (curModeString.equals("B")) {
                if (isWifiVersion) {//B模式下是Wifi版本&&（isWifiVersion为true）
                    getSupportDelegate().replaceFragment(BModeWifiSettingFragment.getInstance(), false);
                } else {
                    getSupportDelegate().replaceFragment(BModeEthFragment.getInstance(), false);
                }
            } else {
                if (isWifiVersion) {
                    LogUtils.d(LogUtils.TAG, "BWifiSetupFragment--onGetVersionFinish wifiVersion= A模式下Wifi版本");
                    getSupportDelegate().replaceFragment(AModeWifiFragment.getInstance(), false);
                } else {
                    LogUtils.d(LogUtils.TAG, "BWifiSetupFragment--onGetVersionFinish wifiVersion= A模式下以太网版本");
                    getSupportDelegate().replaceFragment(AModeEthFragment.getInstance(), false);
                }
            }
        }

        @Override
        public void onRouteConnectExec() {
        }

        @Override
        public void onModeExec() {

        }

    };

    @Override
    public Object setLayout() {
        return R.layout.frag_b_mode_wifi_setup;
    }

    @Override
    public void onBindView(@Nullable Bundle bundle, @NonNull View view) {

        imgLogo = (ImageView) view.findViewById(R.id.img_logo);
        Button btnConnectNetwork = view.findViewById(R.id.btn_connect_network);
        Button btnManualReset = view.findViewById(R.id.btn_manual_reset);
        Button btnNext = view.findViewById(R.id.btn_next);
        btnConnectNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system Wi-Fi settings through the action string, so the user can join
                // the device's network before pressing Next.
                Intent wifiIntent = new Intent("android.settings.WIFI_SETTINGS");
                getProxyActivity().startActivity(wifiIntent);
            }
        });
        btnManualReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportDelegate().replaceFragment(BWifiSetupManualResetFragment.getInstance(), false);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader is stopped here only on a failed connection; on success the next
                // screen replaces this one.
                showLoading("Connecting...");
                startScanDevice();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning is stopped whenever the screen leaves the foreground and is only restarted by
        // Next.
        ScanDevice.getInstance().stopServerScan();
    }

    @Override
    public void onDestroy() {
        // Both shared singletons drop their references to this fragment, so later events no longer
        // call into a destroyed screen.
        NetStreamRalinkClient.getInstance().setRalinkClientListener(null);
        ScanDevice.getInstance().setScanResult(null);
        super.onDestroy();
    }

    @Override
    public void onInitData() {
        Glide.with(this).load(R.drawable.img_wifi_setup)
                .apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS)
                .into(imgLogo);

        NetStreamRalinkClient.getInstance().setRalinkClientListener(netstreamAirModeFuture);
    }

    public void startScanDevice() {
        // The result callback is installed before the scan starts, so the first outcome is not
        // missed.
        ScanDevice.getInstance().setScanResult(new ScanDevice.ScanResult() {
            @Override
            public void onConnSuccess(String result) {
                // Success only requests the version; navigation follows when onGetVersionFinish
                // receives the reply.
                NetStreamRalinkClient.getInstance().getVersion();
            }

            @Override
            public void onConnFail(int errorCode) {
                // The loader is stopped on the UI thread by posting through the activity, so it
                // does not depend on the thread the scan reports on.
                getProxyActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LatteLoader.stopLoading();
                    }
                });

                LogUtils.d(LogUtils.TAG, "BWifiSetupFragment--setScanResult onConnFail");
            }
        });
        ScanDevice.getInstance().startScanDevice();
    }

    @Override
    protected BaseContract.Presenter initPresenter() {
        return null;
    }

}
