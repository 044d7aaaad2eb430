/*
 * Shows a two-button reboot confirmation: OK closes the popup and then fires the callback
 * registered under CallbackType.DEVICE_REBOOT with a null argument, while Cancel only closes it.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;

public class DeviceRebootPopup extends BasePopup{

    Button mBtnOk, mBtnCancel;

    public DeviceRebootPopup(Context context) {
        super(context);
        // Runs after super(context), so findViewById can find the buttons in the popup's layout.
        initView();
    }

    public void initView() {
        mBtnOk = findViewById(R.id.btn_popup_ok);
        mBtnCancel = findViewById(R.id.btn_popup_cancel);
        mBtnOk.setBackgroundResource(R.drawable.popup_btn_settings);
        mBtnCancel.setBackgroundResource(R.drawable.popup_btn_settings);
        // OK starts with focus, so pressing select right away confirms the reboot unless the user
        // moves to Cancel first.
        mBtnOk.requestFocus();

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                CallbackManager.getInstance().getCallback(CallbackType.DEVICE_REBOOT).executeCallback(null);
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_device_reboot;
    }
}
