/*
 * Settings form for downloading the online EPG, with three clickable fields: zip code, provider
 * and channel lineup. The zip comes from OnlineEpgSharedPreference, while the provider and lineup
 * are passed in. Each field click only fires its own callback and leaves the popup open, so the
 * receiver can collect a new value and write it back, for instance through initData(String) for
 * the lineup. OK fires the download callback and closes the popup; Cancel just closes it.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.sharedprefrence.OnlineEpgSharedPreference;

public class GuideOnlineEPGPopup extends BasePopup {
    private TextView tvZipCode, tvProvider, tvChannelLineup;

    public GuideOnlineEPGPopup(Context context, String provider, String channelLineup) {
        super(context);
        // initView must run before initData, because initData writes into the text views that
        // initView looks up.
        initView();
        initData(provider, channelLineup);
    }

    public void initView() {
        tvZipCode = findViewById(R.id.tv_popup_guide_epg_online_zip_code);
        tvProvider = findViewById(R.id.tv_popup_guide_epg_online_provider);
        tvChannelLineup = findViewById(R.id.tv_popup_guide_epg_online_channel_lineup);

        tvZipCode.requestFocus();
        tvZipCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the zip currently shown, as a CharSequence, so the receiver can start
                // from the existing value.
                CallbackManager.getInstance().getCallback(CallbackType.GUIDE_ONLINE_EPG_POPUP_ZIP).executeCallback(tvZipCode.getText());
            }
        });

        tvProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The argument is null, so the provider and lineup handlers get no current value
                // from this popup.
                CallbackManager.getInstance().getCallback(CallbackType.GUIDE_ONLINE_EPG_POPUP_PROVIDER).executeCallback(null);
            }
        });

        tvChannelLineup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallbackManager.getInstance().getCallback(CallbackType.GUIDE_ONLINE_EPG_POPUP_CHANNEL_LINEUP).executeCallback(null);
            }
        });

        Button btnOK = findViewById(R.id.btn_popup_ok);
        Button btnCancel = findViewById(R.id.btn_popup_cancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download callback runs before dismiss and gets a null argument, so none of
                // the shown values are sent with it.
                CallbackManager.getInstance().getCallback(CallbackType.GUIDE_ONLINE_EPG_POPUP_DOWNLOAD).executeCallback(null);
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void initData(String provider, String channelLineup) {
        OnlineEpgSharedPreference epgSharedPreference = OnlineEpgSharedPreference.getInstance();
        String epgZip = epgSharedPreference.getEpgZip();
        tvZipCode.setText(epgZip);
        tvProvider.setText(provider);
        tvChannelLineup.setText(channelLineup);
    }

    /**
     * Refreshes only the lineup text and leaves the zip and provider as they are.
     */
    public void initData(String channelLineup) {
        tvChannelLineup.setText(channelLineup);
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_guide_online_epg;
    }
}
