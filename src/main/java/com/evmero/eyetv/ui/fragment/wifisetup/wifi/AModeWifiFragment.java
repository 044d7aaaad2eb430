/*
 * Shows the Wi-Fi link quality of a device in A mode and hands off to the next setup screen once
 * the device reboots. When data is initialised it fetches a two-line quality text from the route
 * host, puts the first line (the SSID) into the hint and maps the second line to an image level.
 * It makes its own reboot listener the listener of the shared NetStreamRalinkClient and registers
 * a DEVICE_REBOOT global callback that shows a loader and asks RalinkClientWrap to reboot the
 * route. When the reboot-finish event arrives while the fragment is still attached, the screen is
 * replaced by BWifiSetupFragment.
 */
package com.evmero.eyetv.ui.fragment.wifisetup.wifi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.net.rxjava.RxRestClient;
import com.evmero.eyetv.core.ui.loader.LatteLoader;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.discovery.searchdevice.route.NetStreamRalinkClient;
import com.evmero.eyetv.discovery.searchdevice.route.RalinkClientWrap;
import com.evmero.eyetv.discovery.searchdevice.route.future.NetstreamAirModeFuture;
import com.evmero.eyetv.sharedprefrence.RouteSharedPrefrence;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.view.popup.DeviceRebootPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AModeWifiFragment extends PresenterFragment {
    private static final String TAG = "AModeWifiFragment";
    private ImageView imgWifiQuality;
    private TextView hint;

    /**
     * Only onRebootFinish acts on events; the version, route-connect and mode callbacks are left
     * empty because this screen ignores them.
     */
    NetstreamAirModeFuture myRalinkClientListener = new NetstreamAirModeFuture() {
        @Override
        public void onGetVersionFinish(String getVersionResult) {

        }

        @Override
        public void onRouteConnectExec() {

        }

        @Override
        public void onModeExec() {

        }


        @Override
        public void onRebootFinish(boolean isReboot) {
            super.onRebootFinish(isReboot);
            LogUtils.d(LogUtils.TAG, "AModeWifiFragment--onRebootFinish: isSuccess = "+ isReboot );
            // The reboot result can arrive after the user has left this screen, so the switch is
            // skipped when the fragment is no longer attached.
            if (!AModeWifiFragment.this.isAdded()) {
                return;
            }
            getSupportDelegate().replaceFragment(BWifiSetupFragment.getInstance(),false);
        }

    };


    public static AModeWifiFragment getInstance() {
        return new AModeWifiFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_a_mode_wifi;
    }

    @Override
    public void onBindView(@Nullable Bundle bundle, @NonNull View view) {
        imgWifiQuality = view.findViewById(R.id.img_wifi_quality);
        hint =   view.findViewById(R.id.tv_wifi_connect_hint);
        Button btnWifiSetting = view.findViewById(R.id.btn_wifi_setup);
        Button btnNext = view.findViewById(R.id.btn_next);
        btnWifiSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only shows the popup; the reboot itself is started by the
                // DEVICE_REBOOT callback registered in onInitData.
                new DeviceRebootPopup(getProxyActivity()).showPopupWindow();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next ends the flow by finishing the hosting activity.
                getProxyActivity().finish();
            }
        });
    }

    @Override
    public void onInitData() {
        // The response is read as lines, with the SSID first and a number second; "HomeNet\n30"
        // shows HomeNet in the hint and sets level 3.
        RxRestClient.builder()
                .url("http://" + RouteSharedPrefrence.HOST + "/getfile/quality")
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // A body without a newline gives a one-element array, so reading index 1
                        // throws; RxJava then routes that exception to the error consumer below.
                        String[] qualityResult = s.split("\n");
                        if (qualityResult != null) {
                            String ssid = qualityResult[0];
                            hint.setText(String.format(getString(R.string.setting_device_wifi_setup_frag_wifi_b_connect_device), ssid));
                            int quality = Integer.parseInt(qualityResult[1]);
                            if (quality > 0 && quality < 15) {
                                imgWifiQuality.setImageLevel(1);//一格
                            } else if (quality > 14 && quality < 29) {
                                imgWifiQuality.setImageLevel(2);//两格
                            } else if (quality > 28 && quality < 43) {
                                imgWifiQuality.setImageLevel(3);//三格
                            } else if (quality > 42 && quality < 57) {
                                imgWifiQuality.setImageLevel(4);//四格
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parse failures are only logged, so the icon stays at the
                        // default level 4.
                        LogUtils.d(LogUtils.TAG, "--accept: throwable = " + throwable.getMessage());
                    }
                });
        // This runs right after subscribing and before the response is delivered on the main
        // thread, so level 4 is what shows until a valid quality changes it.
        imgWifiQuality.setImageLevel(4);
        // Reboot-finish events from the shared client now reach this fragment's listener.
        NetStreamRalinkClient.getInstance().setRalinkClientListener(myRalinkClientListener);

        CallbackManager.getInstance()
                .addCallback(CallbackType.DEVICE_REBOOT, new IGlobalCallback() {
                    @Override
                    public void executeCallback(@Nullable Object args) {
                        LatteLoader.showLoading(getProxyActivity());
                        RalinkClientWrap.getInstance().routeReboot();
                    }
                });


    }

    @Override
    protected BaseContract.Presenter initPresenter() {
        // The screen works without a presenter, so none is created.
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
