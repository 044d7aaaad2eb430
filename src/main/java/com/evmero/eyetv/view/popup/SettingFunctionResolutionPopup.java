/*
 * Lets the user choose between an HD and an SD transcoding profile, shown as two rows with radio
 * buttons. The row labels come from a string array resource, and the current profile setting
 * decides which radio is checked and which row gets focus. Clicking a row stores that profile
 * right away, notifies the owner's callback and closes the popup.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.settings.Settings;

public class SettingFunctionResolutionPopup extends BasePopup {
    private static final String TAG = "SettingFunctionResolutionPopup";

    /**
     * Indexes into the resolution_item string array: entry 0 labels the HD row and entry 1 the SD
     * row.
     */
    private static final int HD = 0, SD = 1;

    public SettingFunctionResolutionPopup(Context context) {
        super(context);
        initView();
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_setting_functions_resolution;
    }

    public void initView() {
        LinearLayout ll_popup_setting_resolution_hd = (LinearLayout) findViewById(R.id.ll_popup_setting_resolution_hd);
        LinearLayout ll_popup_setting_resolution_sd = (LinearLayout) findViewById(R.id.ll_popup_setting_resolution_sd);

        TextView tv_setting_resolution_hd_text = (TextView) ll_popup_setting_resolution_hd.findViewById(R.id.tv_item_select_text);
        RadioButton radio_setting_resolution_hd = (RadioButton) ll_popup_setting_resolution_hd.findViewById(R.id.radio_item_select);
        TextView tv_resolution_sd_text = (TextView) ll_popup_setting_resolution_sd.findViewById(R.id.tv_item_select_text);
        RadioButton radio_resolution_sd = (RadioButton) ll_popup_setting_resolution_sd.findViewById(R.id.radio_item_select);

        // The array needs at least two entries, or reading index SD throws
        // ArrayIndexOutOfBoundsException.
        String[] resolution_items = EyeTVApp.getAppResources().getStringArray(R.array.resolution_item);
        tv_setting_resolution_hd_text.setText(resolution_items[HD]);
        tv_resolution_sd_text.setText(resolution_items[SD]);

        // Only "hd_h264_720p" and "sd_h264_576p" are recognised. Any other stored value leaves
        // both radios as the layout defines them and moves no focus.
        String settings = Settings.Global.TranscodingProfile.getValue();
        if (settings.equals("hd_h264_720p")) {
            ll_popup_setting_resolution_hd.findFocus();
            ll_popup_setting_resolution_hd.requestFocus();
            // Both radios are set explicitly, because they sit in separate rows and nothing else
            // unchecks the other one.
            radio_setting_resolution_hd.setChecked(true);
            radio_resolution_sd.setChecked(false);
        } else if (settings.equals("sd_h264_576p")) {
            ll_popup_setting_resolution_sd.findFocus();
            ll_popup_setting_resolution_sd.requestFocus();
            radio_setting_resolution_hd.setChecked(false);
            radio_resolution_sd.setChecked(true);
        }

        ll_popup_setting_resolution_hd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved as soon as it is clicked. There is no separate confirm step.
                // The owner is notified before the dismiss, as the time-shift popup does.
                Settings.Global.TranscodingProfile.setValue("hd_h264_720p");
                SettingFunctionResolutionPopup.this.mCallback.onPopupDismiss(0, 0);
                SettingFunctionResolutionPopup.this.dismiss();
            }
        });

        ll_popup_setting_resolution_sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the HD row, but stores the SD profile string.
                Settings.Global.TranscodingProfile.setValue("sd_h264_576p");
                SettingFunctionResolutionPopup.this.mCallback.onPopupDismiss(0, 0);
                SettingFunctionResolutionPopup.this.dismiss();
            }
        });

    }
}
