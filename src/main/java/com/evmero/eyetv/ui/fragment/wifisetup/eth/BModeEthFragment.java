/*
 * Lets the user reboot the device once it is in B-mode over Ethernet, then moves on to the success
 * screen. onInitData loads the Ethernet image and registers myRalinkClientListener with
 * NetStreamRalinkClient. The reboot button shows a loader and sends routeReboot through
 * RalinkClientWrap. The reply arrives in onRebootFinish, which replaces this fragment with
 * BModeEthSettingSuccessFragment while the fragment is still added.
 */
package com.evmero.eyetv.ui.fragment.wifisetup.eth;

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
import com.evmero.eyetv.discovery.searchdevice.route.NetStreamRalinkClient;
import com.evmero.eyetv.discovery.searchdevice.route.RalinkClientWrap;
import com.evmero.eyetv.discovery.searchdevice.route.future.NetstreamAirModeFuture;
import com.evmero.eyetv.utils.LogUtils;

public class BModeEthFragment extends PresenterFragment {
    private static final String TAG = "BModeEthFragment";
    private ImageView imgLogo;
    public static BModeEthFragment getInstance() {
        return new BModeEthFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_b_mode_eth;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        imgLogo = rootView.findViewById(R.id.img_wifi_quality);
        Button btn_reboot = rootView.findViewById(R.id.btn_reboot_device);
        btn_reboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatteLoader.showLoading(getProxyActivity());
                // This call only sends the request; its outcome is reported later to
                // myRalinkClientListener.onRebootFinish.
                RalinkClientWrap.getInstance().routeReboot();
            }
        });
    }

    @Override
    public void onInitData() {
        Glide.with(this).load(R.drawable.img_eth).apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS).into(imgLogo);
        // Registered at init so that the reply to a reboot started by the button reaches
        // onRebootFinish.
        NetStreamRalinkClient.getInstance().setRalinkClientListener(myRalinkClientListener);
    }
    NetstreamAirModeFuture myRalinkClientListener = new NetstreamAirModeFuture(){

        @Override
        public void onModeExec() {

        }

        @Override
        public void onRebootFinish(boolean success) {
            // The base NetstreamAirModeFuture handling runs first, before this screen reacts.
            super.onRebootFinish(success);
            LogUtils.d(LogUtils.TAG, "BModeEthFragment--onRebootFinish: isSuccess = " + success);
            // The reply can arrive after the fragment has been removed, and in that case the
            // screen change is skipped.
            if (!BModeEthFragment.this.isAdded()) {
                return;
            }
            // Moves to the success screen for both true and false; the flag is only logged.
            getSupportDelegate().replaceFragment(BModeEthSettingSuccessFragment.getInstance(),false);
        }

        @Override
        public void onGetVersionFinish(String getVersionResult) {
        }
        @Override
        public void onRouteConnectExec() {

        }
    };
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected BaseContract.Presenter initPresenter() {
        return null;
    }
}
