/*
 * Lets the user rename the current device: the text field opens with its present name, OK stores
 * the trimmed text, so "  Den  " is saved as "Den", and Cancel closes without a change.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;

/**
 * 修改 device name 的弹窗
 */
public class SettingDeviceRenamePopup extends BasePopup {

    Button mBtnOk;
    Button mBtnCancel;
    EditText mEditText;

    public SettingDeviceRenamePopup(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        mBtnOk = (Button) findViewById(R.id.btn_popup_ok);
        mBtnCancel = (Button) findViewById(R.id.btn_popup_cancel);
        mEditText = (EditText) findViewById(R.id.et_dialog);

        mEditText.requestFocus();

        String name = Globals.getCurrentDevice().getDeviceName();
        mEditText.setText(name);

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device is fetched again from Globals at click time, so the name goes to
                // whichever device is current when OK is pressed.
                Globals.getCurrentDevice().setDeviceName(mEditText.getText().toString().trim());
                dismiss();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_setting_device_rename;
    }
}
