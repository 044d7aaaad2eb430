/*
 * Lists the Wi-Fi networks the device reports and sends the one the user picks to the presenter.
 * Each resume, and each refresh tap, shows a loader and asks WifiListPresenter for the list; the
 * presenter reaches the list adapter through getRecyclerAdapter. Tapping a row opens
 * WifiSettingPopup for that entry. The DEVICE_WIFI_SETTING global callback stores the entry, and
 * the connect button passes the stored entry to setWifi. Other global callbacks show a success
 * popup or reboot the route, and when the reboot-finish event arrives while the fragment is
 * attached, it moves on to BModeWifiSettingSuccessFragment.
 */
package com.evmero.eyetv.ui.fragment.wifisetup.wifi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.loader.LatteLoader;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.discovery.searchdevice.route.NetStreamRalinkClient;
import com.evmero.eyetv.discovery.searchdevice.route.RalinkClientWrap;
import com.evmero.eyetv.discovery.searchdevice.route.future.NetstreamAirModeFuture;
import com.evmero.eyetv.factory.presenter.wifilist.WifiListContract;
import com.evmero.eyetv.factory.presenter.wifilist.WifiListPresenter;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.view.adapter.WifiListAdapter;
import com.evmero.eyetv.view.popup.WiFiSettingSuccessPopup;
import com.evmero.eyetv.view.popup.WifiSettingPopup;

public class BModeWifiSettingFragment extends PresenterFragment<WifiListContract.Presenter> implements WifiListContract.View {
    private static final String TAG = "BModeWifiSettingFragment";
    private RecyclerView mRecyclerView;
    private MultipleRecyclerAdapter adapter;
    /**
     * Stays null until the DEVICE_WIFI_SETTING callback delivers an entry; pressing connect before
     * that passes null to setWifi.
     */
    private MultipleItemEntity params;

    /**
     * Only the reboot-finish event is handled; the remaining callbacks are empty.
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
            LogUtils.d(LogUtils.TAG, "BModeWifiSettingFragment--onRebootFinish: isSuccess = "+ isSuccess );
            // Skips navigation when the reboot result arrives after the fragment has been
            // detached.
            if (!BModeWifiSettingFragment.this.isAdded()) {
                return;
            }
            // Moves to the success screen whatever isSuccess reports.
            getSupportDelegate().replaceFragment(BModeWifiSettingSuccessFragment.getInstance(), false);

        }

    };

    public static BModeWifiSettingFragment getInstance() {
        return new BModeWifiSettingFragment();
    }

    @Override
    protected WifiListContract.Presenter initPresenter() {
        // The presenter is created with this fragment as its view, so it can reach
        // getRecyclerAdapter.
        return new WifiListPresenter(this);
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_b_mode_wifi_setting;
    }

    @Override
    public void onBindView(@Nullable Bundle bundle, @NonNull View view) {
        mRecyclerView = view.findViewById(R.id.rv_wifi_list);
        Button btnRefreshWifi = view.findViewById(R.id.btn_refresh_wifi);
        Button btnConnectNetwork = view.findViewById(R.id.btn_connect_network);
        btnRefreshWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh reuses the same load path as onResume, loader included.
                getWifiList();
            }
        });
        btnConnectNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader is shown before the request so the user cannot act while the settings
                // are being sent.
                LatteLoader.showLoading(getProxyActivity(),"WiFi setting...");
                mPresenter.setWifi(params);
            }
        });
        // The three callbacks are chained on the shared CallbackManager and tie this screen to
        // popups that only know the callback types.
        CallbackManager.getInstance()
                .addCallback(CallbackType.DEVICE_WIFI_SETTING, new IGlobalCallback<MultipleItemEntity>() {
                    @Override
                    public void executeCallback(@Nullable MultipleItemEntity args) {
                        // Keeps the entry chosen in the popup until the connect button sends it.
                        params = args;
                    }
                })
                .addCallback(CallbackType.DEVICE_WIFI_SETTING_SUCCESS, new IGlobalCallback<String>() {
                    @Override
                    public void executeCallback(@Nullable String args) {
                        showWiFiSetSuccessPopup();
                    }
                })
                .addCallback(CallbackType.DEVICE_REBOOT, new IGlobalCallback<String>() {
                    @Override
                    public void executeCallback(@Nullable String args) {
                        LatteLoader.showLoading(getProxyActivity());
                        // The route reboot started here later triggers onRebootFinish in the
                        // listener above.
                        RalinkClientWrap.getInstance().routeReboot();
                    }
                });
    }

    @Override
    public void onInitData() {
        final LinearLayoutManager manager = new LinearLayoutManager(getProxyActivity());
        // The adapter starts with no data; rows are filled later through getRecyclerAdapter.
        adapter = new WifiListAdapter(null);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter returns untyped items, so each row is cast back to the
                // MultipleItemEntity that the popup edits.
                MultipleItemEntity entity = (MultipleItemEntity)adapter.getItem(position);
                new WifiSettingPopup(getProxyActivity(), entity).showPopupWindow();
            }
        });
        NetStreamRalinkClient.getInstance().setRalinkClientListener(myRalinkClientListener);
    }

    @Override
    public void onAdapterDataChanged() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, including the first display and any return from
        // another screen.
        getWifiList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public MultipleRecyclerAdapter getRecyclerAdapter() {
        return adapter;
    }

    /**
     * Shows the loader and then starts the presenter's list request; both the resume and refresh
     * paths go through here.
     */
    private void getWifiList(){
        LatteLoader.showLoading(getProxyActivity());
        mPresenter.getWifiList();
    }

    private void showWiFiSetSuccessPopup() {
        new WiFiSettingSuccessPopup(getProxyActivity()).showPopupWindow();
    }
}
