/*
 * Lets the user pick how the online EPG is updated, Manual or Every day, stored as that exact
 * string in Settings.Global.OnlineEPGUpdateWay. initView checks and focuses the row matching the
 * stored value, then wires the rows and buttons. Choosing Manual only stores the value, choosing
 * Every day stores it and fires the ONLINE_EPG_UPDATE callback, and Update now fires
 * ONLINE_EPG_UPDATE_NOW without changing the stored mode. Every action closes the popup.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.settings.Settings;

public class SettingOnlineEPGUpdatePopup extends BasePopup {

    public SettingOnlineEPGUpdatePopup(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        LinearLayout llManual = (LinearLayout) findViewById(R.id.ll_popup_setting_online_epg_update_manual);
        LinearLayout llEveryDay = (LinearLayout) findViewById(R.id.ll_popup_setting_online_epg_update_every_day);

        TextView tvManual = (TextView) llManual.findViewById(R.id.tv_item_select_text);
        RadioButton ratioManual = (RadioButton) llManual.findViewById(R.id.radio_item_select);

        TextView tvEveryDay = (TextView) llEveryDay.findViewById(R.id.tv_item_select_text);
        RadioButton ratioEveryDay = (RadioButton) llEveryDay.findViewById(R.id.radio_item_select);

        tvManual.setText("Manual");
        tvEveryDay.setText("Every day");
        // The value must be non-null because equals is called on it. Any string other than the two
        // labels leaves both radio buttons unchecked and sets no focus.
        String updateWay = Settings.Global.OnlineEPGUpdateWay.getValue();
        if (updateWay.equals("Manual")) {
            llManual.findFocus();
            llManual.requestFocus();
            ratioManual.setChecked(true);
            ratioEveryDay.setChecked(false);
        } else if (updateWay.equals("Every day")) {
            llEveryDay.findFocus();
            llEveryDay.requestFocus();
            ratioManual.setChecked(false);
            ratioEveryDay.setChecked(true);
        }


        llManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual fires no callback, so switching to it only changes the stored mode.
                Settings.Global.OnlineEPGUpdateWay.setValue("Manual");
                dismiss();
            }
        });
        llEveryDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.Global.OnlineEPGUpdateWay.setValue("Every day");
                // The callback gets null as its argument, so only the callback type tells the
                // receiver what happened.
                CallbackManager.getInstance().getCallback(CallbackType.ONLINE_EPG_UPDATE).executeCallback(null);
                dismiss();
            }
        });

        Button btnCancel = (Button) findViewById(R.id.btn_popup_cancel);
        Button btnUpdateNow = (Button) findViewById(R.id.btn_popup_setting_online_epg_frag_setting_update_now);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the popup closes before the callback runs, the reverse of the order used by
                // the Every day row.
                dismiss();
                CallbackManager.getInstance().getCallback(CallbackType.ONLINE_EPG_UPDATE_NOW).executeCallback(null);
            }
        });
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_setting_online_epg_update;
    }
}
