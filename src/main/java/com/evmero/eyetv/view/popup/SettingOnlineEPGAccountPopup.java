/*
 * Shows the online EPG service and account as two rows. The service row holds fixed text, and the
 * account row shows the name stored in OnlineEpgSharedPreference. Clicking the account row closes
 * this popup and opens SettingOnlineEPGAccountCreatePopup; the service row has no click listener.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.sharedprefrence.OnlineEpgSharedPreference;

public class SettingOnlineEPGAccountPopup extends BasePopup {
    private static final String TAG = "SettingFunctionResolutionPopup";

    public SettingOnlineEPGAccountPopup(Context context) {
        super(context);
        initView();
    }

    /**
     * Both rows reuse the same item layout, so each title and text view is looked up inside its
     * own row rather than from the popup root, where the shared ids would not tell the two rows
     * apart.
     */
    public void initView() {
        //Service
        LinearLayout llService = (LinearLayout) findViewById(R.id.ll_popup_setting_online_epg_service);
        //Account
        LinearLayout llAccount = (LinearLayout) findViewById(R.id.ll_popup_setting_online_epg_account);

        TextView tvServiceTitle = (TextView) llService.findViewById(R.id.tv_item_simple_title);
        TextView tvServiceText = (TextView) llService.findViewById(R.id.tv_item_simple_text);
        TextView tvAccountTitle = (TextView) llAccount.findViewById(R.id.tv_item_simple_title);
        TextView tvAccountText = (TextView) llAccount.findViewById(R.id.tv_item_simple_text);

        llService.requestFocus();
        tvServiceTitle.setText("Service");
        tvServiceText.setText("TVGuide - America/Canada");
        tvAccountTitle.setText("Account");
        // TextUtils.isEmpty treats both null and an empty string as empty, so with no stored
        // account the row reads None.
        String acount = OnlineEpgSharedPreference.getInstance().getOnlineEpgAcount();
        if (TextUtils.isEmpty(acount)) {
            tvAccountText.setText("None");
        } else {
            tvAccountText.setText(acount);
        }
        llAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This popup is dismissed before the create popup is shown, so the two are not
                // open together.
                dismiss();
                new SettingOnlineEPGAccountCreatePopup(getContext()).showPopupWindow();

            }
        });
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_setting_online_epg_account;
    }
}
