/*
 * Offers three toggle rows over the player: screen zoom, closed captions, and a choice between two
 * transcoding profiles. initView sets each switch from the device or the saved preference. A row's
 * click flips its switch, applies the change and dismisses the popup. Changing resolution stores
 * the chosen profile in global settings and tunes the current channel again.
 */
package com.evmero.eyetv.view.popup;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;
import com.britevan.eyetv.portablelib.swig.TSPESType;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.ui.activity.PlayViewActivity;
import com.evmero.eyetv.utils.LogUtils;

public class PlayViewMenuPopup extends BasePopup {

    /**
     * The owning play view, used for captions, the current channel and retuning.
     */
    private PlayViewActivity mActivity;
    private static final String TAG = PlayViewMenuPopup.class.getSimpleName();

    public PlayViewMenuPopup(PlayViewActivity contextWrap) {
        super(contextWrap);
        mActivity = contextWrap;
        initView();
    }

    public void initView() {
        LinearLayout ll_popup_screen_size = (LinearLayout) findViewById(R.id.ll_popup_screen_size);
        LinearLayout ll_popup_subtitle = (LinearLayout) findViewById(R.id.ll_popup_subtitle);
        LinearLayout ll_popup_resolution = (LinearLayout) findViewById(R.id.ll_popup_resolution);
        SwitchCompat sc_screen_size = (SwitchCompat) findViewById(R.id.switch_btn_screen);
        SwitchCompat sc_subtitle = (SwitchCompat) findViewById(R.id.switch_btn_subtitle);
        SwitchCompat sc_resolution = (SwitchCompat) findViewById(R.id.switch_btn_resolution);

        // Focus starts on the screen size row.
        ll_popup_screen_size.requestFocus();
        ll_popup_screen_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EyeTVDevice device = Globals.getCurrentDevice();
                if (device != null) {
                    // Switch off selects the first zoom type; switch on selects the second, or the
                    // first when only one exists.
                    int[] zooms = device.playerGetCountOfAvailableZoomTypes();
                    if(sc_screen_size.isChecked()){
                        sc_screen_size.setChecked(false);
                        device.playerSetZoomType(zooms[0], true);
                    }else {
                        sc_screen_size.setChecked(true);
                        if (zooms.length >= 2) {
                            device.playerSetZoomType(zooms[1], true);
                        } else {
                            device.playerSetZoomType(zooms[0], true);
                        }
                    }
                }
                dismiss();
            }
        });

        ll_popup_subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captions are kept as a "Caption" shared preference that defaults to false; the
                // row flips it and then lets the activity apply the new value.
                Boolean boolean_value = PlayViewActivity.mClosedCaption.getSharedPreferenceValue("Caption", false);
                LogUtils.d(LogUtils.TAG, "PlayViewMenuPopup--showMenuPopup--caption= " + boolean_value);
                PlayViewActivity.mClosedCaption.setSharedPreferenceValue("Caption", !boolean_value);
                mActivity.setClosedCaption();
                dismiss();
            }
        });


        ll_popup_resolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked means the 720p profile is active, so a click while checked moves to 576p
                // and otherwise moves to 720p.
                if(sc_resolution.isChecked()){
                    onVideoQualityClicked("sd_h264_576p");
                    sc_resolution.setChecked(false);
                }else{
                    onVideoQualityClicked("hd_h264_720p");
                    sc_resolution.setChecked(true);
                }
                dismiss();
            }
        });
        EyeTVDevice device = Globals.getCurrentDevice();

        if (device != null) {
            int[] zooms = device.playerGetCountOfAvailableZoomTypes();
            // The switch is checked when the current zoom type differs from the first available
            // one; the current type is then set again unchanged.
            if (zooms != null && zooms.length > 0) {
                int type = device.playerGetZoomType();
                if (type == zooms[0]) {
                    sc_screen_size.setChecked(false);
                } else {
                    sc_screen_size.setChecked(true);
                }
                device.playerSetZoomType(type, true);
            }
        }


        sc_subtitle.setChecked(PlayViewActivity.mClosedCaption.getSharedPreferenceValue("Caption", false));

        // Filled only when a device exists; the resolution switch is synced only when the video
        // stream type is known, a channel is current and the video quality feature is on.
        CTSPlayerInformation mCTSPlayerInformation = new CTSPlayerInformation();
        if (device != null) device.playerGetInformation(mCTSPlayerInformation);
        Channel currentChannel = mActivity.getCurrentChannel();
        if (device != null && !mCTSPlayerInformation.getVideoStreamType().equals(TSPESType.tsPESType_Unknown) && currentChannel != null) {
            if (Feature.VedioQuality) {
                StoredChannelSWI mStoredChannel = currentChannel.getStoredChannel();
                String video_quality = mActivity.getCurrentDevice().getTranscodingProfile(mStoredChannel);
                // Any profile other than hd_h264_720p leaves the switch off.
                if (video_quality.equals("hd_h264_720p")) {
                    sc_resolution.setChecked(true);
                } else {
                    sc_resolution.setChecked(false);
                }
            }
        }
    }


    /**
     * Stores the profile globally, then tunes the current channel again, passing it for both
     * arguments.
     */
    private void onVideoQualityClicked(String profile) {
        Settings.Global.TranscodingProfile.setValue(profile);
        Channel channel = mActivity.getCurrentChannel();
        mActivity.tuneChannel(channel, channel);
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_play_view_menu;
    }
}
