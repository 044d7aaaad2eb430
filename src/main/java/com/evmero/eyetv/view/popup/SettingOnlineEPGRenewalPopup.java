/*
 * Collects a renewal key for the online EPG account, checks its format and, when it is valid,
 * hands it to the callback registered under ONLINE_EPG_RENEWAL_ACCOUNT before closing. initView
 * wires the edit field, the error label and the Cancel and OK buttons. OK validates the key
 * through checkRenewalKey, and a focus listener hides the error again when the field regains
 * focus. An invalid key leaves the popup open with the error shown.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingOnlineEPGRenewalPopup extends BasePopup {
    /**
     * Edit field inside the renewal row; its text is read only when OK is pressed.
     */
    private TextView tvRenewalNameValue;
    /**
     * Error label, made visible on a failed check and hidden again when the edit field regains
     * focus.
     */
    private TextView tvRenewalNameError;

    public SettingOnlineEPGRenewalPopup(Context context) {
        super(context);
        initView();
    }


    public void initView() {
        LinearLayout llRenewal = (LinearLayout) findViewById(R.id.ll_popup_setting_online_epg_renewal);
        TextView tvRenewalTitle = (TextView) llRenewal.findViewById(R.id.tv_item_simple_title);
        tvRenewalTitle.setText(EyeTV.getApplicationContext().getString(R.string.setting_online_epg_frag_renewal_text));
        tvRenewalNameValue = (TextView) llRenewal.findViewById(R.id.tv_item_simple_edit_text);
        tvRenewalNameValue.requestFocus();
        tvRenewalNameValue.setBackground(ContextCompat.getDrawable(EyeTV.getApplicationContext(), R.drawable.item_select_setting_dialog_list));
        tvRenewalNameError = (TextView) llRenewal.findViewById(R.id.tv_input_error);

        Button btnCancel = (Button) findViewById(R.id.btn_popup_cancel);
        Button btnOk = (Button) findViewById(R.id.btn_popup_ok);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace around the key is trimmed before the check, so a padded but otherwise
                // valid key is accepted and passed on without the padding.
                String renewalKey = tvRenewalNameValue.getText().toString().trim();
                if (!checkRenewalKey(renewalKey)) {
                    tvRenewalNameError.setVisibility(View.VISIBLE);
                    tvRenewalNameError.setText(EyeTV.getApplicationContext().getString(R.string.netepg_dialog_check_renewal_key_message));
                    return;
                }
                // The callback receives the trimmed key and runs before dismiss, while this popup
                // is still shown.
                CallbackManager.getInstance().getCallback(CallbackType.ONLINE_EPG_RENEWAL_ACCOUNT).executeCallback(renewalKey);
                dismiss();
            }
        });
        tvRenewalNameValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvRenewalNameError.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * matches() tests the whole string: groups of 5, 7, 7 and 7 uppercase letters or digits joined
     * by hyphens, 29 characters in all. For example, ABCDE-1234567-ABCDEFG-7654321 passes, while
     * the same key in lowercase or with a missing hyphen fails.
     */
    public boolean checkRenewalKey(String key) {
        Pattern p = Pattern
                .compile("[0-9A-Z]{5}-[0-9A-Z]{7}-[0-9A-Z]{7}-[0-9A-Z]{7}$");
        Matcher m = p.matcher(key);
        return m.matches();
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_setting_online_epg_renewal;
    }
}
