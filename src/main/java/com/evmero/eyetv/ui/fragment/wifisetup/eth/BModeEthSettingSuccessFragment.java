/*
 * Confirms that B-mode Ethernet setup succeeded. Next then finds the device again and routes to
 * the screen that matches its current mode. onInitData registers netstreamAirModeFuture with
 * NetStreamRalinkClient, and Next sets a ScanDevice result callback and starts the scan. A found
 * device is asked for its version, and onGetVersionFinish picks one of four fragments from the
 * mode field and the stored Wi-Fi/Ethernet preference. onDestroy clears both singleton listeners
 * so they no longer point at this fragment.
 */
package com.evmero.eyetv.ui.fragment.wifisetup.eth;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.loader.LatteLoader;
import com.evmero.eyetv.discovery.searchdevice.ScanDevice;
import com.evmero.eyetv.discovery.searchdevice.route.NetStreamRalinkClient;
import com.evmero.eyetv.discovery.searchdevice.route.future.NetstreamAirModeFuture;
import com.evmero.eyetv.factory.presenter.wifilist.WifiListContract;
import com.evmero.eyetv.sharedprefrence.RouteSharedPrefrence;
import com.evmero.eyetv.ui.fragment.wifisetup.wifi.AModeWifiFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.wifi.BModeWifiSettingFragment;
import com.evmero.eyetv.utils.LogUtils;

public class BModeEthSettingSuccessFragment extends PresenterFragment {
    private static final String TAG = "BModeEthSettingSuccess";

    public static BModeEthSettingSuccessFragment getInstance() {
        return new BModeEthSettingSuccessFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_b_mode_eth_setting_success;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        Button buttonNext = rootView.findViewById(R.id.btn_next);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the setup screen, Next shows no loader before scanning here.
                startScanDevice();
            }
        });
    }
    @Override
    public void onDestroy() {
        // Clearing both shared hooks stops later scan results or client replies from being
        // delivered to this fragment after it is destroyed.
        NetStreamRalinkClient.getInstance().setRalinkClientListener(null);
        ScanDevice.getInstance().setScanResult(null);
        super.onDestroy();
    }
    @Override
    public void onInitData() {
        // Has to be in place before Next is pressed, since the version reply is delivered only
        // through this listener.
        NetStreamRalinkClient.getInstance().setRalinkClientListener(netstreamAirModeFuture);
    }
    public void startScanDevice() {
        // 启动服务侦测
        ScanDevice.getInstance().setScanResult(new ScanDevice.ScanResult() {
            @Override
            public void onConnSuccess(String deviceIP) {
                // The version reply arrives asynchronously in
                // netstreamAirModeFuture.onGetVersionFinish, not as a return value here.
                NetStreamRalinkClient.getInstance().getVersion();
            }
            @Override
            public void onConnFail(int code) {
                // Posted to the UI thread, so the loader is stopped there whichever thread reports
                // the failure.
                getProxyActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LatteLoader.stopLoading();
                    }
                });
                LogUtils.d(LogUtils.TAG, "BModeEthSettingSuccess--setScanResult onConnFail");
            }
        });
        ScanDevice.getInstance().startScanDevice();
    }
    /**
     * Built by a field initializer during construction, so it already exists when onInitData
     * registers it.
     */
    NetstreamAirModeFuture netstreamAirModeFuture = new NetstreamAirModeFuture(){
        @Override
        public void onGetVersionFinish(String getVersionResult) {
            LogUtils.d(LogUtils.TAG, "BModeEthSettingSuccess-onGetVersionFinish getVersionResult=" + getVersionResult);
            // Starting from "" makes a null reply take the A-mode branch.
            String curModeString = "";
            if(getVersionResult!=null) {
                // The mode is the fourth underscore-separated field, trimmed. For example,
                // "a_b_c_B _d" gives index 3 "B ", which becomes "B".
                curModeString = getVersionResult.split("_")[3].trim();
                LogUtils.d(LogUtils.TAG, "BModeEthSettingSuccess--onGetVersionFinish curModeString=" + curModeString);
            }
            // The stored preference picks the Wi-Fi or Ethernet variant of the next screen.
            boolean wifiVersion = RouteSharedPrefrence.getInstance().isWifiVersion();
            // Only an exact "B" leads to the B-mode screens; every other value, including "",
            // leads to the A-mode screens.
            if (curModeString.equals("B")) {
                if(wifiVersion) {
                    getSupportDelegate().replaceFragment(BModeWifiSettingFragment.getInstance(),false);
                }else {
                    getSupportDelegate().replaceFragment(BModeEthFragment.getInstance(),false);
                }
            }else {
                if(wifiVersion) {
                    LogUtils.d(LogUtils.TAG, "BModeEthSettingSuccess--onGetVersionFinish wifiVersion= A模式下Wifi版本");
                    getSupportDelegate().replaceFragment(AModeWifiFragment.getInstance(),false);
                }else {
                    LogUtils.d(LogUtils.TAG, "BModeEthSettingSuccess--onGetVersionFinish wifiVersion= A模式下以太网版本");
                    getSupportDelegate().replaceFragment(AModeEthFragment.getInstance(),false);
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
    protected WifiListContract.Presenter initPresenter() {
        return null;
    }
}
