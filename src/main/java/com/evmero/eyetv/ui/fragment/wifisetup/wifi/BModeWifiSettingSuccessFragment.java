/*
 * Confirms that the device's Wi-Fi settings were applied and shows the saved setup SSID read from
 * EyeTVSharedPrefrence. Finish opens WiFiSettingCompletePopup, and the Wi-Fi setup button goes
 * back to BWifiSetupFragment to start again. In onInitData the fragment registers a
 * DEVICE_WIFI_SETTING_SUCCESS global callback that finishes the hosting activity when it runs.
 */
package com.evmero.eyetv.ui.fragment.wifisetup.wifi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.factory.presenter.wifilist.WifiListContract;
import com.evmero.eyetv.sharedprefrence.EyeTVSharedPrefrence;
import com.evmero.eyetv.view.popup.WiFiSettingCompletePopup;

public class BModeWifiSettingSuccessFragment extends PresenterFragment {

    public static BModeWifiSettingSuccessFragment getInstance() {
        return new BModeWifiSettingSuccessFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_b_mode_wifi_setting_success;
    }

    @Override
    public void onBindView(@Nullable Bundle bundle, @NonNull View view) {
        Button btnFinish = view.findViewById(R.id.btn_finish);
        Button btnWiFiSetting = view.findViewById(R.id.btn_wifi_setup);
        TextView tvSSID = view.findViewById(R.id.tv_ssid);
        // The SSID is read once when the view is bound, so a later change to the stored value is
        // not shown.
        tvSSID.setText(EyeTVSharedPrefrence.getInstance().getWifiSetupSSID());
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finish does not close the screen itself; it shows the completion popup.
                showWiFiSetSuccessPopup();
            }
        });
        btnWiFiSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportDelegate().replaceFragment(BWifiSetupFragment.getInstance(), false);
            }
        });
    }

    @Override
    public void onInitData() {
        // Firing DEVICE_WIFI_SETTING_SUCCESS ends the whole activity from this screen.
        CallbackManager.getInstance().addCallback(CallbackType.DEVICE_WIFI_SETTING_SUCCESS, new IGlobalCallback<String>() {
            @Override
            public void executeCallback(@Nullable String args) {
                getProxyActivity().finish();
            }
        });
    }

    @Override
    protected WifiListContract.Presenter initPresenter() {
        // No presenter is needed, so none is created.
        return null;
    }

    private void showWiFiSetSuccessPopup() {
        new WiFiSettingCompletePopup(getProxyActivity()).showPopupWindow();
    }
}
