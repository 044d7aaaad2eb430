/*
 * Lets the user pick the guide's EPG source from two rows, Online/Local and ATSC/OpenCable. The
 * rows start checked and focused to match Settings.Global.IsOnlineEPGSource. Clicking a row writes
 * that setting, fires the GUIDE_EPG_SOURCE_POPUP callback with the channel passed in, and closes
 * the popup. Cancel closes it without changes.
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
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.settings.Settings;

public class GuideEPGSourcePopup extends BasePopup {
    public GuideEPGSourcePopup(Context context, Channel tag) {
        super(context);
        initView(tag);
    }

    public void initView(final Channel tag) {
        LinearLayout online = findViewById(R.id.ll_popup_guide_epg_online);
        LinearLayout local = findViewById(R.id.ll_popup_guide_epg_local);

        // Both rows reuse one item layout, so each row's label and radio button are looked up
        // inside that row rather than in the whole popup.
        TextView tvOnline = online.findViewById(R.id.tv_item_select_text);
        RadioButton radioOnline = online.findViewById(R.id.radio_item_select);
        TextView tvLocal = local.findViewById(R.id.tv_item_select_text);
        RadioButton radioLocal = local.findViewById(R.id.radio_item_select);
        tvOnline.setText("Online/Local");
        tvLocal.setText("ATSC/OpenCable");

        // Focus goes to the row already in effect, so confirming without moving keeps the current
        // source.
        if (Settings.Global.IsOnlineEPGSource.getValue()) {
            online.findFocus();
            online.requestFocus();
            radioOnline.setChecked(true);
            radioLocal.setChecked(false);
        } else {
            local.findFocus();
            local.requestFocus();
            radioOnline.setChecked(false);
            radioLocal.setChecked(true);
        }

        online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This runs even when the chosen source equals the current one, so every row click
                // fires the callback.
                switchEPGSource(true, tag);
                dismiss();
            }
        });

        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchEPGSource(false, tag);
                dismiss();
            }
        });

        Button cancel = findViewById(R.id.btn_popup_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_guide_epg_source;
    }

    private void switchEPGSource(boolean isOnline, Channel tag) {
        Settings.Global.IsOnlineEPGSource.setValue(isOnline);
        // The setting is stored before the callback runs, so the receiver reads the new source;
        // tag is passed through unchanged.
        CallbackManager.getInstance().getCallback(CallbackType.GUIDE_EPG_SOURCE_POPUP).executeCallback(tag);
    }
}
