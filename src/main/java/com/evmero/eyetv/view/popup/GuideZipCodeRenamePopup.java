/*
 * Lets the user edit a zip code that starts out filled with the caller's value. On OK the trimmed
 * text is checked with CheckZipUtils.checkZip, and only a passing value is stored through
 * OnlineEpgSharedPreference, announced to the GUIDE_EPG_SOURCE_POPUP callback with a null
 * argument, and followed by closing the popup. A failing value keeps the popup open, returns focus
 * to the field and shows a short toast. Cancel closes the popup without saving.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.sharedprefrence.OnlineEpgSharedPreference;
import com.evmero.eyetv.utils.CheckZipUtils;

public class GuideZipCodeRenamePopup extends BasePopup {

    EditText mEditText;
    Button mBtnOk;
    Button mBtnCancel;

    public GuideZipCodeRenamePopup(Context context, String zipCode) {
        super(context);
        initView(zipCode);
    }

    public void initView(String zipCode) {
        mBtnOk = (Button) findViewById(R.id.btn_popup_ok);
        mBtnCancel = (Button) findViewById(R.id.btn_popup_cancel);
        mEditText = (EditText) findViewById(R.id.et_dialog);

        mEditText.requestFocus();
        mEditText.setText(zipCode);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming means " 12345 " is checked and stored as "12345".
                String newZipCode = mEditText.getText().toString().trim();

                if (CheckZipUtils.checkZip(newZipCode) == false) {
                    mEditText.requestFocus();
                    Toast.makeText(EyeTV.getApplicationContext(), "Invalid Zip Code!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The value is stored before the callback fires, so a receiver that reads the
                // preference sees the new zip code.
                OnlineEpgSharedPreference.getInstance().setEpgzip(newZipCode);

                CallbackManager
                        .getInstance()
                        .getCallback(CallbackType.GUIDE_EPG_SOURCE_POPUP)
                        .executeCallback(null);

                GuideZipCodeRenamePopup.this.dismiss();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideZipCodeRenamePopup.this.dismiss();
            }
        });
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_guide_zipcode_rename;
    }
}
