/*
 * Lists channels for manual reordering on a TV remote. A click on a row toggles its move mode,
 * which shows the radio button and the up/down arrows. While in move mode, D-pad UP or DOWN swaps
 * that channel with its neighbour. Each swap is applied both to the first global ChannelList and
 * to the adapter data. Channel indexes and display numbers are then recomputed, and focus is
 * re-aimed at the moved row after a short delay.
 */
package com.evmero.eyetv.view.adapter;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.ui.recycler.MultipleViewHolder;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.utils.ChannelUtils;
import com.evmero.eyetv.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 单项设置列表 Adapter
 */
public class SettingSortChannelRecyclerAdapter extends MultipleRecyclerAdapter {

    /**
     * Holds a checked flag per row, keyed by the position's decimal string; convert records false
     * for positions it has not seen, and clearStates leaves one true entry.
     */
    private final HashMap<String, Boolean> states = new HashMap<>();

    public SettingSortChannelRecyclerAdapter(List<MultipleItemEntity> data) {
        super(data);
        addItemType(12, R.layout.item_dialog_setting_sort_channel);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        super.convert(holder, entity);

        final String number = (String) entity.getField(MultipleFields.NUMBER);
        final String name = (String) entity.getField(MultipleFields.NAME);
        final int position = holder.getAdapterPosition();
        // The row is checked only when its stored state is TRUE; the first bind of a position
        // stores false and leaves it unchecked.
        boolean isChecked = false;
        if (getStates(position) != null) {
            if (getStates(position)) {
                isChecked = true;
            }
        } else {
            setStates(position);
        }
        final RadioButton radioButton = holder.getView(R.id.list_item_dialog_channel_radio);
        final LinearLayout llUpDown = holder.getView(R.id.ll_up_down);
        // Every bind starts a row outside move mode: the radio is hidden and the arrows are
        // INVISIBLE, so they still take layout space.
        radioButton.setVisibility(View.GONE);
        llUpDown.setVisibility(View.INVISIBLE);
        holder.setChecked(R.id.list_item_dialog_channel_radio, isChecked);
        holder.setText(R.id.list_item_dialog_channel_number, number);
        holder.setText(R.id.list_item_dialog_channel_name, name);

        //Item Focus
        final LinearLayout item = holder.getView(R.id.item_recycler_ll);
        if (holder.getItemViewType() == 12) {
            // 设置选中的 position
            item.setBackgroundResource(R.drawable.item_select_setting_dialog_list);
            // Only the first row takes focus on bind, so the list opens at the top.
            if (position == 0) {
                item.requestFocus();
                holder.setChecked(R.id.list_item_dialog_recording_btn, true);
            }
            //监听
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The radio's visibility doubles as the row's move-mode flag: one click turns
                    // it on (radio checked, radio and arrows shown), and the next click turns it
                    // off.
                    if (radioButton.getVisibility() == View.GONE) {
                        radioButton.setChecked(true);
                        radioButton.setVisibility(View.VISIBLE);
                        llUpDown.setVisibility(View.VISIBLE);
                    } else {
                        radioButton.setChecked(false);
                        radioButton.setVisibility(View.GONE);
                        llUpDown.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // 交换节目
            item.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    LogUtils.d(TAG + "onKey: keyCode = " + keyCode);
                    LogUtils.d(TAG + "onKey: event = " + event.getAction());
                    // Only key-down events act, and only in move mode; the first row ignores UP
                    // and the last row ignores DOWN, which keeps the swap indices inside the list.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (radioButton.getVisibility() == View.VISIBLE) {
                            int fromPosition = holder.getAdapterPosition();
                            LogUtils.d(TAG + "onKey: fromPosition = " + fromPosition);
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    if (fromPosition != 0)
                                        sortUp(fromPosition);
                                    break;
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    if (fromPosition != getItemCount() - 1)
                                        sortDown(fromPosition);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Returning false leaves the key unconsumed, so the RecyclerView's own D-pad
                    // focus movement still runs after a swap.
                    return false;
                }
            });
        }
    }

    /**
     * Sets every remembered position to false, then marks the given position true; positions never
     * stored stay absent and read as null.
     */
    public void clearStates(int position) {
        for (String key : states.keySet()) {
            states.put(key, false);
        }
        states.put(String.valueOf(position), true);
    }

    /**
     * Returns null for a position that was never stored, which convert treats as unchecked.
     */
    public Boolean getStates(int position) {
        return states.get(String.valueOf(position));
    }

    public void setStates(int position) {
        states.put(String.valueOf(position), false);
    }

    /**
     * @Description: 排序后针对 AndroidTV 需要再次聚焦
     */
    public void requestFocus(final int position){
        // The lookup runs 200 ms later on this thread's looper, after the item move has been
        // dispatched; if no view is bound at that position, nothing is focused.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View layout = getViewByPosition(position, R.id.item_recycler_ll);
                if (layout != null) {
                    layout.requestFocus();
                }
            }
        }, 200);
    }

    /**
     * @Description: 节目排序上移
     */
    private void sortUp(int fromPosition) {
        getRecyclerView().clearFocus();
        ArrayList<Channel> channels = getChannelList().getChannels();
        // Both lists are swapped at the same indices, so they stay in the same order; moving row 5
        // up swaps entries 5 and 4 in each list, and notifyItemMoved(5, 4) moves the view.
        Collections.swap(channels, fromPosition, fromPosition - 1);
        Collections.swap(getData(), fromPosition, fromPosition - 1);
        notifyItemMoved(fromPosition, fromPosition - 1);
        // After the swap, channel indexes are rewritten, and focus is sent to the row's new
        // position (4 in the example above).
        updateChannelIndexesInChannelList();
        requestFocus(fromPosition - 1);
    }


    /**
     * @Description: 节目排序下移
     */
    private void sortDown(int fromPosition) {
        getRecyclerView().clearFocus();
        ArrayList<Channel> channels = getChannelList().getChannels();
        // The down move mirrors sortUp: row 5 swaps with row 6, and focus then goes to position 6.
        Collections.swap(channels, fromPosition, fromPosition + 1);
        Collections.swap(getData(), fromPosition, fromPosition + 1);
        notifyItemMoved(fromPosition, fromPosition + 1);
        updateChannelIndexesInChannelList();
        requestFocus(fromPosition + 1);

    }

    /**
     * @Description: 更新ChannelList中的index
     */
    private void updateChannelIndexesInChannelList() {
        // Renumbers channels 0, 1, 2… in list order; after the first two channels are swapped, the
        // former second channel gets index 0. ChannelUtils then recomputes the display numbers.
        // Nothing happens when no list exists.
        ChannelList channelList = getChannelList();
        if(channelList != null) {
            ArrayList<Channel> channels = channelList.getChannels();
            int index = 0;
            for (Channel chan : channels)
                chan.setChannelIndex(index++);
            ChannelUtils.updateDisplayChannelNumbers(channelList);
        }
    }

    private ChannelList getChannelList() {
        // Reordering always targets the list at index 0; this returns null when Globals holds no
        // lists.
        final int nChannelLists = Globals.getChannelListsCount();
        if(nChannelLists > 0)
            return Globals.getChannelList(0);
        return null;
    }
}
