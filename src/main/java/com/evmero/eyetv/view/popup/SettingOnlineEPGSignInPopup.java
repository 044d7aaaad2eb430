/*
 * Shows a popup from R.layout.popup_setting_channel_sort; initView, run by the constructor, binds
 * no views or listeners.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;

public class SettingOnlineEPGSignInPopup extends BasePopup {
    private static final String TAG = "SettingOnlineEPGSignInPopup";


    public SettingOnlineEPGSignInPopup(Context context) {
        super(context);
        initView();
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_setting_channel_sort;
    }

    public void initView() {

    }
}
