/*
 * Shows the B-mode Wi-Fi screen, with a logo and two actions. Wi-Fi setting moves to
 * BModeWifiSettingFragment, and reboot asks RalinkClientWrap to reboot the route straight away,
 * with no confirmation popup and no loader. The fragment makes its listener the shared
 * NetStreamRalinkClient listener in onInitData, and when the reboot-finish event arrives while it
 * is still attached, it finishes the hosting activity.
 */
package com.evmero.eyetv.ui.fragment.wifisetup.wifi;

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
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.discovery.searchdevice.route.NetStreamRalinkClient;
import com.evmero.eyetv.discovery.searchdevice.route.RalinkClientWrap;
import com.evmero.eyetv.discovery.searchdevice.route.future.NetstreamAirModeFuture;
import com.evmero.eyetv.utils.LogUtils;

public class BModeWifiFragment extends PresenterFragment {
    private static final String TAG = "BModeWifiFragment";
    private ImageView imgLogo;

    /**
     * Only onRebootFinish reacts; the other three events are ignored on this screen.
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
        public void onRebootFinish(boolean isSuccess) {
            super.onRebootFinish(isSuccess);
            LogUtils.d(LogUtils.TAG, "BModeWifiFragment--onRebootFinish: isSuccess = "+ isSuccess );
            // Guards against a reboot result that arrives after the fragment has been detached,
            // when there is no activity left to finish.
            if (!BModeWifiFragment.this.isAdded()) {
                return;
            }
            // The activity is finished whatever isSuccess reports.
            getProxyActivity().finish();
        }

    };

    public static BModeWifiFragment getInstance() {
        return new BModeWifiFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_b_mode_wifi;
    }

    @Override
    public void onBindView(@Nullable Bundle bundle, @NonNull View view) {
        // The logo is bound to the view with id img_wifi_quality in this layout.
        imgLogo = view.findViewById(R.id.img_wifi_quality);
        Button btnWifiSetting = view.findViewById(R.id.btn_wifi_setup);
        Button btnReboot = view.findViewById(R.id.btn_reboot_device);
        btnWifiSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportDelegate().replaceFragment(BModeWifiSettingFragment.getInstance(), false);
            }
        });
        btnReboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the A-mode screen, the reboot request is sent directly from the click.
                RalinkClientWrap.getInstance().routeReboot();
            }
        });
    }

    @Override
    public void onInitData() {
        Glide.with(this).load(R.drawable.img_logo_b_mode)
                .apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS)
                .into(imgLogo);
        // Replaces the client's listener, so reboot results now come to this fragment.
        NetStreamRalinkClient.getInstance().setRalinkClientListener(myRalinkClientListener);
    }

    @Override
    protected BaseContract.Presenter initPresenter() {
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
