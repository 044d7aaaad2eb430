/*
 * Fills a popup with one channel's logo, number and name, plus the title, description and time of
 * its current programme guide entry. When the channel has no current entry, the three guide fields
 * keep whatever the layout shows.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.utils.EPGUtils;

public class PlayViewInfoPopup extends BasePopup {

    public PlayViewInfoPopup(Context contextWrap,Channel channel) {
        super(contextWrap);
        initView(channel);
    }

    public void initView(Channel channel) {
        ImageView popup_channel_img = (ImageView) findViewById(R.id.popup_channel_img);
        TextView popup_channel_number_name = (TextView) findViewById(R.id.popup_channel_number_name);
        TextView popup_channel_epg_name = (TextView) findViewById(R.id.popup_channel_epg_name);
        TextView popup_channel_epg_time = (TextView) findViewById(R.id.popup_channel_epg_time);
        TextView popup_channel_epg_info = (TextView) findViewById(R.id.popup_channel_epg_info);
        // Glide loads the logo asynchronously using the shared recycler request options.
        Glide.with(popup_channel_img).load(channel.getBroadcasterIconId())
                .apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS)
                .into(popup_channel_img);
        // The argument is the inverse of whether the channel list uses logical channel numbers;
        // the number and name are trimmed and joined by three spaces.
        String number =channel.getChannelNumberString(!Globals.getChannelList().usesLogicalChannelNumbers()).trim();
        popup_channel_number_name.setText(number+"   "+channel.getName().trim());
        EPGEntry entry = channel.getEpgCurrent();

        if(entry!=null){
            popup_channel_epg_name.setText(entry.getTitle());
            popup_channel_epg_info.setText(entry.getLongDescription());
            // Reads as start time, a dash, end time, a bar, then the start date, all taken from
            // UTC timestamps and formatted by EPGUtils.
            String time =EPGUtils.getTime(entry.getStartTimeUTC())+" - "+ EPGUtils.getTime(entry.getEndTimeUTC())+ "  |  "+EPGUtils.getStartDate(entry.getStartTimeUTC());
            popup_channel_epg_time.setText(time);
        }


    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_play_view_info;
    }
}
