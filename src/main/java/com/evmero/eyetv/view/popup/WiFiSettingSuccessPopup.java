/*
 * Shows the Wi-Fi success layout without setting its message text. When OK is pressed, it
 * dismisses itself and fires the registered DEVICE_REBOOT callback with a null argument, so a
 * reboot follows only if that callback is registered.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;

public class WiFiSettingSuccessPopup extends BasePopup {
	Button mBtnOk;
	public WiFiSettingSuccessPopup(Context context) {
		super(context);
		initView();
	}
	@Override
	public int setPopupLayout() {
		return R.layout.popup_wifi_set_success;
	}

	public void initView() {
		mBtnOk = (Button)findViewById(R.id.btn_popup_ok);
		mBtnOk.setBackgroundResource(R.drawable.popup_btn_settings);
		mBtnOk.requestFocus();
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// getCallback's result is used directly, so a DEVICE_REBOOT callback must be
				// registered before this button is pressed.
				CallbackManager.getInstance().getCallback(CallbackType.DEVICE_REBOOT).executeCallback(null);
			}
		});
	}
}
