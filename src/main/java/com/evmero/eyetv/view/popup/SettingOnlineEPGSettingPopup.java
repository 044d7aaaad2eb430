/*
 * Shows the current online EPG update mode and the date of the last update as two title-and-text
 * rows, both read from Settings.Global when the popup is built. Clicking the update-mode row
 * closes this popup and opens SettingOnlineEPGUpdatePopup, where the mode is changed. The
 * last-date row has no click listener.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.settings.Settings;

public class SettingOnlineEPGSettingPopup extends BasePopup {
    private static final String TAG = "SettingFunctionResolutionPopup";

    public SettingOnlineEPGSettingPopup(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        //Update
        LinearLayout llUpdate = (LinearLayout) findViewById(R.id.ll_popup_setting_online_epg_update_way);
        //Update Last Date
        LinearLayout llUpdateLastDate = (LinearLayout) findViewById(R.id.ll_popup_setting_online_epg_update_time);

        // Each row uses the same item layout, so its views are found inside that row. The
        // tvService pair belongs to the update-mode row and the tvAccount pair to the last-date
        // row.
        TextView tvServiceTitle = (TextView) llUpdate.findViewById(R.id.tv_item_simple_title);
        TextView tvServiceText = (TextView) llUpdate.findViewById(R.id.tv_item_simple_text);
        TextView tvAccountTitle = (TextView) llUpdateLastDate.findViewById(R.id.tv_item_simple_title);
        TextView tvAccountText = (TextView) llUpdateLastDate.findViewById(R.id.tv_item_simple_text);
        // The stored values are shown as they are, with no formatting, and the rows only change
        // when this popup is built again.
        String updateWay = Settings.Global.OnlineEPGUpdateWay.getValue();
        String updateDate = Settings.Global.OnlineEPGUpdateTime.getValue();

        llUpdate.requestFocus();
        tvServiceTitle.setText(EyeTV.getApplicationContext().getString(R.string.setting_online_epg_frag_setting_update));
        tvServiceText.setText(updateWay);
        tvAccountTitle.setText(EyeTV.getApplicationContext().getString(R.string.setting_online_epg_frag_setting_update_last_date));
        tvAccountText.setText(updateDate);
        llUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new SettingOnlineEPGUpdatePopup(getContext()).showPopupWindow();
            }
        });
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_setting_online_epg_setting;
    }
}
