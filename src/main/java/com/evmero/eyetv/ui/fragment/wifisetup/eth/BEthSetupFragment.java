/*
 * Runs the first step of Ethernet setup: the user joins the device's network, then presses Next to
 * find the device and learn which mode it runs in. onInitData registers netstreamAirModeFuture
 * with NetStreamRalinkClient. Next shows a loader and starts a ScanDevice scan, and a found device
 * is asked for its version. onGetVersionFinish reads the mode from that version string and
 * combines it with the stored Wi-Fi/Ethernet preference to replace this screen with one of four
 * follow-up fragments. onPause stops the scan, and onDestroy detaches both listeners from the
 * shared singletons.
 */
package com.evmero.eyetv.ui.fragment.wifisetup.eth;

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
import com.evmero.eyetv.ui.fragment.wifisetup.wifi.AModeWifiFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.wifi.BModeWifiSettingFragment;
import com.evmero.eyetv.utils.LogUtils;

public class BEthSetupFragment extends PresenterFragment {
    private static final String TAG = "BWifiSetupFragment";
    private ImageView imgLogo;

    public static BEthSetupFragment getInstance() {
        return new BEthSetupFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_b_mode_eth_setup;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        imgLogo = rootView.findViewById(R.id.img_logo);
        Button buttonConnectNet = rootView.findViewById(R.id.btn_connect_network);
        Button buttonNext = rootView.findViewById(R.id.btn_next);
        buttonConnectNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Wi-Fi settings on top of this screen so the user can join the
                // device's network before coming back and pressing Next.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                getProxyActivity().startActivity(intent);
            }
        });
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On this screen, only the onConnFail path below stops this loader.
                showLoading("Connecting...");
                startScanDevice();
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stopping the server scan whenever the fragment leaves the foreground, such as while the
        // Wi-Fi settings screen is on top, keeps a scan started by Next from running unseen.
        ScanDevice.getInstance().stopServerScan();
    }
    @Override
    public void onDestroy() {
        // Clearing both singleton hooks drops their references to this fragment's anonymous
        // listeners, which hold the fragment and would otherwise outlive it.
        NetStreamRalinkClient.getInstance().setRalinkClientListener(null);
        ScanDevice.getInstance().setScanResult(null);
        super.onDestroy();
    }
    @Override
    public void onInitData() {

        Glide.with(this).load(R.drawable.img_wifi_setup).apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS).into(imgLogo);
        // Must be registered before Next is pressed, because the getVersion reply reaches
        // onGetVersionFinish only through this listener.
        NetStreamRalinkClient.getInstance().setRalinkClientListener(netstreamAirModeFuture);
    }
    public void startScanDevice() {
        // 启动服务侦测
        ScanDevice.getInstance().setScanResult(new ScanDevice.ScanResult() {
            @Override
            public void onConnSuccess(String deviceIP) {
                // A found device is asked for its version, and the reply comes back asynchronously
                // to netstreamAirModeFuture.onGetVersionFinish.
                NetStreamRalinkClient.getInstance().getVersion();
            }
            @Override
            public void onConnFail(int code) {
                // The loader is stopped through runOnUiThread, so it is hidden on the UI thread
                // whichever thread reports the failure.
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
    /**
     * A field initializer builds this during construction, so it already exists when onInitData
     * registers it.
     */
    NetstreamAirModeFuture netstreamAirModeFuture = new NetstreamAirModeFuture(){
        @Override
        public void onGetVersionFinish(String getVersionResult) {
            LogUtils.d(LogUtils.TAG, "BWifiSetupFragment-onGetVersionFinish getVersionResult=" + getVersionResult);
            // Starting from "" means a null version reply falls through to the A-mode branch
            // below.
            String curModeString = "";
            if(getVersionResult!=null) {
                // Takes the fourth underscore-separated field as the mode. For example, "a_b_c_B
                // _d" splits to [a, b, c, "B ", d], and index 3 trimmed gives "B".
                curModeString = getVersionResult.split("_")[3].trim();
                LogUtils.d(LogUtils.TAG, "BWifiSetupFragment--onGetVersionFinish curModeString=" + curModeString);
            }
            // The stored preference picks the Wi-Fi or the Ethernet variant. Together with the
            // mode, it selects one of four screens.
            boolean wifiVersion = RouteSharedPrefrence.getInstance().isWifiVersion();
            // Only an exact "B" selects the B-mode screens; any other value, including "", leads
            // to the A-mode screens.
            if (curModeString.equals("B")) {
                if(wifiVersion) {
                    getSupportDelegate().replaceFragment(BModeWifiSettingFragment.getInstance(),false);
                }else {
                    getSupportDelegate().replaceFragment(BModeEthFragment.getInstance(),false);
                }
            }else {
                if(wifiVersion) {
                    LogUtils.d(LogUtils.TAG, "BWifiSetupFragment--onGetVersionFinish wifiVersion= A模式下Wifi版本");
                    getSupportDelegate().replaceFragment(AModeWifiFragment.getInstance(),false);
                }else {
                    LogUtils.d(LogUtils.TAG, "BWifiSetupFragment--onGetVersionFinish wifiVersion= A模式下以太网版本");
                    getSupportDelegate().replaceFragment(AModeEthFragment.getInstance(),false);
                }
            }
        }
        @Override
        public void onModeExec() {
        }
        @Override
        public void onRouteConnectExec() {

        }
    };

    @Override
    protected BaseContract.Presenter initPresenter() {
        return null;
    }
}
