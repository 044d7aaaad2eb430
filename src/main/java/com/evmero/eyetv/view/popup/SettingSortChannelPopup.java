/*
 * Shows the channels of the first channel list in Globals as a list of number-and-name rows.
 * initData fills data before initRecycler hands it to a SettingSortChannelRecyclerAdapter. No
 * click listener is set, so the rows only display.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.view.adapter.SettingSortChannelRecyclerAdapter;

import java.util.ArrayList;

public class SettingSortChannelPopup extends BasePopup{
    private static final String TAG = "SettingSortChannelPopup";
    private ArrayList<MultipleItemEntity> data;

    public SettingSortChannelPopup(Context context) {
        super(context);
        initData();
        initRecycler();
    }
    private void initData() {
        int count = Globals.getChannelListsCount();
        data = new ArrayList<>();
        // With no channel lists at all, a single placeholder row with an empty number and the text
        // No Channel! is shown instead of an empty list.
        if (count > 0) {
            // Only list 0 is read, whatever other lists Globals holds.
            ChannelList channelList = Globals.getChannelList(0);
            ArrayList<Channel> channels = channelList.getChannels();
            // True when the list has no logical channel numbers.
            boolean showIndex = !channelList.usesLogicalChannelNumbers();
            // Rows follow the order returned by getChannels. An empty first list yields no rows,
            // since the placeholder is added only when there are no lists.
            for (Channel channel : channels) {
                data.add(MultipleItemEntity.builder()
                        .setItemType(12)
                        .setField(MultipleFields.NUMBER, channel.getChannelNumberString(showIndex))
                        .setField(MultipleFields.NAME, channel.getName())
                        .build());
            }
        } else {
            data.add(MultipleItemEntity.builder()
                    .setItemType(12)
                    .setField(MultipleFields.NUMBER, "")
                    .setField(MultipleFields.NAME, "No Channel!")
                    .build());
        }

    }
    @Override
    public int setPopupLayout() {
        return R.layout.popup_setting_channel_sort;
    }


    public void initRecycler() {

        RecyclerView rvDialog = (RecyclerView) findViewById(R.id.rv_dialog);
        //设置 管理器
        rvDialog.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置 适配器
        SettingSortChannelRecyclerAdapter channelAdapter = new SettingSortChannelRecyclerAdapter(data);
        channelAdapter.bindToRecyclerView(rvDialog);
        rvDialog.setAdapter(channelAdapter);

    }
}
