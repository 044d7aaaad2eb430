/*
 * Searches for a device while a ring shows simulated progress, then routes to a setup screen
 * chosen by the device's mode and the build type. onResume resets the UI and starts both a 33-step
 * timer and a device scan. onPause stops them. A connection stops the timer, shows the found state
 * and requests the version. onGetVersionFinish then picks one of four mode and Wi-Fi/Ethernet
 * fragments. If the timer finishes first, the screen switches to a no-device state whose buttons
 * lead to manual Wi-Fi or Ethernet setup.
 */
package com.evmero.eyetv.ui.fragment.wifisetup;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.ui.DonutProgress;
import com.evmero.eyetv.core.ui.loader.LatteLoader;
import com.evmero.eyetv.discovery.searchdevice.ScanDevice;
import com.evmero.eyetv.discovery.searchdevice.route.NetStreamRalinkClient;
import com.evmero.eyetv.discovery.searchdevice.route.RalinkClientWrap;
import com.evmero.eyetv.discovery.searchdevice.route.future.NetstreamAirModeFuture;
import com.evmero.eyetv.sharedprefrence.RouteSharedPrefrence;
import com.evmero.eyetv.ui.fragment.wifisetup.eth.AModeEthFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.eth.BEthSetupFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.eth.BModeEthFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.wifi.AModeWifiFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.wifi.BModeWifiFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.wifi.BWifiSetupFragment;
import com.evmero.eyetv.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 搜索设备页面
 */

public class DetectDeviceFragment extends PresenterFragment {
    private static final String TAG = "DetectDeviceFragment";

    public static DetectDeviceFragment getInstance() {
        return new DetectDeviceFragment();
    }

    private DonutProgress donutProgress;
    private TextView hint;
    private Button btnWifi;
    private Button btnLan;

    /**
     * The shared ScanDevice instance, set in onInitData. onPause and onDestroy check it for null
     * before use.
     */
    private ScanDevice scanDevice;


    /**
     * Holds the progress timer only. clear() in scanDeviceOver cancels the timer, so its
     * completion never turns the screen to no-device after a device is found.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    protected BaseContract.Presenter initPresenter() {
        return null;
    }


    @Override
    public Object setLayout() {
        return R.layout.frag_device_detect;
    }


    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        donutProgress = rootView.findViewById(R.id.progressBar);
        hint = rootView.findViewById(R.id.hint);
        btnWifi = rootView.findViewById(R.id.btn_wifi);
        btnLan = rootView.findViewById(R.id.btn_lan);

        // These two buttons become visible only in the no-device state and open manual setup for
        // the chosen link type.
        btnWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportDelegate().replaceFragment(new BWifiSetupFragment(), false);
            }
        });

        btnLan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportDelegate().replaceFragment(new BEthSetupFragment(), false);
            }
        });

    }

    /**
     * Defaults to "B" and is only overwritten by a non-null version result. A null result
     * therefore routes with the previous value, which on first use is "B".
     */
    public String curModeString = "B";

    @Override
    public void onInitData() {
        // Resets the shared static route status to -1 before this screen starts listening.
        RalinkClientWrap.routeStatus = -1;
        // Routes version and connect callbacks to netstreamAirModeFuture until onDestroy clears
        // the listener.
        NetStreamRalinkClient.getInstance().setRalinkClientListener(netstreamAirModeFuture);
        scanDevice = ScanDevice.getInstance();
        compositeDisposable = new CompositeDisposable();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen restarts the search from zero
        // progress.
        initUI();
        initScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer and the server scan so neither keeps running, or reports, while the
        // screen is not in front.
        scanDeviceOver();
        if (scanDevice != null) scanDevice.stopServerScan();
    }

    @Override
    public void onDestroy() {
        NetStreamRalinkClient.getInstance().setRalinkClientListener(null);
        if (scanDevice != null) scanDevice.setScanResult(null);
        super.onDestroy();
    }


    /**
     * 开始搜索设备
     */
    public void initScan() {
        LogUtils.d(LogUtils.TAG, "DetectDeviceFragment--ScanDevice");
        // The timer starts before the scan, so a very fast connection can still clear it in
        // scanDeviceOver.
        startSimulateProgressBarThread();
        startScanDevice();
    }

    public void startScanDevice() {
        // 设备发现服务设置及开启
        scanDevice.setScanResult(new ScanDevice.ScanResult() {
            // Posting at the front of the handler queue lets the found state show ahead of other
            // queued work. scanDeviceOver then cancels the timer before the version request goes
            // out.
            @Override
            public void onConnSuccess(String hostAddress) {
                // 设备连接成功后， 开始获取getVersion()
                LogUtils.d(LogUtils.TAG, "DetectDeviceFragment--startScanDevice onConnSuccess");
                // 优先在主线程显示已找到设备
                EyeTV.getHandler().postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        LatteLoader.showLoading(getProxyActivity());
                        updateFindDeviceUI();
                    }
                });
                scanDeviceOver();

                NetStreamRalinkClient.getInstance().getVersion();
            }

            @Override
            public void onConnFail(int connError) {
                LogUtils.d(LogUtils.TAG, "DetectDeviceFragment--startScanDevice onConnFail");
                scanDeviceOver();
                // Also cancels the timer, then posts the no-device UI through the app-wide handler
                // rather than updating views directly.
                EyeTV.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateNoDeviceUI();
                    }
                });
            }
        });
        scanDevice.startScanDevice();
    }

    /**
     * onGetVersionFinish picks the next screen, onRouteConnectExec only stops the progress timer,
     * and the other callbacks are empty.
     */
    NetstreamAirModeFuture netstreamAirModeFuture = new NetstreamAirModeFuture() {


        @Override
        public void onRouteConnectExec() {
            LogUtils.d(LogUtils.TAG, "DetectDeviceFragment--onRouteConnectExec ");
            scanDeviceOver();
        }

        @Override
        public void onModeExec() {

        }

        @Override
        public void onGetVersionFinish(String getVersionResult) {
            LogUtils.d(LogUtils.TAG, "DetectDeviceFragment-onGetVersionFinish getVersionResult=" + getVersionResult);

            if (getVersionResult != null) {
                String[] verArray = getVersionResult.split("_");
                // Only the fourth underscore-separated field is read, so "X_4_9_A" gives mode "A".
                // A string with fewer than four fields throws here.
                curModeString = verArray[3].trim();
                LogUtils.d(LogUtils.TAG, "DetectDeviceFragment--onGetVersionFinish curModeString=" + curModeString);
            }
            boolean isWifiVersion = RouteSharedPrefrence.getInstance().isWifiVersion();
            // Mode "B" leads to the B-mode fragments; any other value leads to the A-mode ones.
            // The Wi-Fi build flag then chooses between the Wi-Fi and Ethernet variant of each.
            if (curModeString.equals("B")) {
                if (isWifiVersion) {
                    getSupportDelegate().replaceFragment(BModeWifiFragment.getInstance(), false);

                } else {
                    getSupportDelegate().replaceFragment(BModeEthFragment.getInstance(), false);
                }
            } else {
                if (isWifiVersion) {
                    LogUtils.d(LogUtils.TAG, "DetectDeviceFragment--onGetVersionFinish wifiVersion= A模式下Wifi版本");
                    getSupportDelegate().replaceFragment(AModeWifiFragment.getInstance(), false);
                } else {
                    LogUtils.d(LogUtils.TAG, "DetectDeviceFragment--onGetVersionFinish wifiVersion= A模式下以太网版本");
                    getSupportDelegate().replaceFragment(AModeEthFragment.getInstance(), false);
                }
            }
        }


        @Override
        public void onRebootFinish(boolean isRebootFinish) {

        }


    };

    /**
     * 扫描结束,停止模拟进度
     */
    private void scanDeviceOver() {
        LogUtils.d(LogUtils.TAG, "DetectDeviceFragment--scanDeviceOver");
        // clear() disposes the added timer but keeps the container usable, so the next initScan
        // can add a new timer.
        compositeDisposable.clear();
    }

    private void initUI() {
        donutProgress.setProgress(0);
        donutProgress.setInnerBottomText(getProxyActivity().getString(R.string.setting_device_wifi_setup_frag_search_device_text));
        donutProgress.setInnerBottomTextColor(ContextCompat.getColor(getProxyActivity(), R.color.color_text_white));
        donutProgress.setUnfinishedStrokeColor(ContextCompat.getColor(getProxyActivity(), R.color.progress_unfinished));
        hint.setVisibility(View.INVISIBLE);
        btnWifi.setVisibility(View.INVISIBLE);
        btnLan.setVisibility(View.INVISIBLE);
    }

    private void updateNoDeviceUI() {
        // Shows the failure state in red and reveals the hint and both manual-setup buttons.
        donutProgress.setProgress(-1);
        donutProgress.setInnerBottomText(getProxyActivity().getString(R.string.setting_device_wifi_setup_frag_no_device_text));
        donutProgress.setInnerBottomTextColor(Color.RED);
        donutProgress.setUnfinishedStrokeColor(Color.RED);
        hint.setVisibility(View.VISIBLE);
        btnWifi.setVisibility(View.VISIBLE);
        btnLan.setVisibility(View.VISIBLE);
    }

    private void updateFindDeviceUI() {
        // Fills the ring to 100 and sets the found text. The hint and buttons stay hidden from
        // initUI.
        donutProgress.setProgress(100);
        donutProgress.setInnerBottomText(getProxyActivity().getString(R.string.setting_device_wifi_setup_frag_find_device_text));
    }

    /**
     * 模拟刷新搜索进度
     */
    public void startSimulateProgressBarThread() {

        // Emits 1 to 33, the first at once and then one per second, so progress runs 3, 6, … 99
        // over about 32 seconds. Completion then switches to the no-device state unless
        // scanDeviceOver disposed the timer first.
        Disposable disposable = Observable
                .intervalRange(1, 33, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long aLong) throws Exception {
                                   //更新进度
                                   donutProgress.setProgress((int) (aLong * 3));
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                //ignore
                            }
                        }, new Action() {
                    // Runs only if the full range was emitted, meaning no connection cleared the
                    // timer in time.
                    @Override
                    public void run() throws Exception {
                        //状态变为无设备
                        updateNoDeviceUI();
                    }
                });
        compositeDisposable.add(disposable);
    }



}
