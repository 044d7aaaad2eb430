/*
 * Confirms a finished Wi-Fi setup by showing the SSID stored in shared preferences inside a
 * formatted message. When OK is pressed, it dismisses itself and fires the registered
 * DEVICE_WIFI_SETTING_SUCCESS callback with a null argument.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.sharedprefrence.EyeTVSharedPrefrence;

public class WiFiSettingCompletePopup extends BasePopup {
    public WiFiSettingCompletePopup(Context context) {
        super(context);
        initView();
    }
    @Override
    public int setPopupLayout() {
        return R.layout.popup_wifi_set_success;
    }

    public void initView() {
        Button mBtnOk = (Button)findViewById(R.id.btn_popup_ok);
        TextView mTvSubtitle = (TextView) findViewById(R.id.tv_popup_message);
        mTvSubtitle.setText(String.format(getContext().getString( R.string.setting_device_wifi_setup_frag_wifi_complete_popup ), EyeTVSharedPrefrence.getInstance().getWifiSetupSSID()));
        mBtnOk.setBackgroundResource(R.drawable.popup_btn_settings);
        mBtnOk.requestFocus();
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback runs, so whatever the callback shows
                // next is not covered by this popup.
                dismiss();
                CallbackManager.getInstance().getCallback(CallbackType.DEVICE_WIFI_SETTING_SUCCESS).executeCallback(null);
            }
        });
    }
}
