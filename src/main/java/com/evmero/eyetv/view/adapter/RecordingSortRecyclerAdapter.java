/*
 * Binds checkbox rows for several dialogs that share one layout but are told apart by view type.
 * Each bind first sets the checkbox from a per-position map of checked flags. The view-type case
 * then picks a background and, for a default row, requests focus and may force the checkbox on.
 * clearStates marks one position as the single checked entry among the positions already recorded.
 */
package com.evmero.eyetv.view.adapter;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.ui.recycler.MultipleViewHolder;
import com.evmero.eyetv.factory.presenter.guide.GuideListActivity;
import com.evmero.eyetv.settings.Settings;

import java.util.HashMap;
import java.util.List;

public class RecordingSortRecyclerAdapter extends MultipleRecyclerAdapter{

    /**
     * Checked flags keyed by the decimal string of an adapter position. A key is added as false
     * the first time its position is bound.
     */
    private HashMap<String, Boolean> states = new HashMap<>();

    public RecordingSortRecyclerAdapter(List<MultipleItemEntity> data) {
        super(data);

        // All ten view types share one layout, and each entity's item type chooses which case in
        // convert styles it.
        addItemType(4, R.layout.item_dialog_recording);
        addItemType(3, R.layout.item_dialog_recording);
        addItemType(8, R.layout.item_dialog_recording);
        addItemType(9, R.layout.item_dialog_recording);
        addItemType(10, R.layout.item_dialog_recording);
        addItemType(14, R.layout.item_dialog_recording);
        addItemType(16, R.layout.item_dialog_recording);
        addItemType(17, R.layout.item_dialog_recording);
        addItemType(19, R.layout.item_dialog_recording);
        addItemType(20, R.layout.item_dialog_recording);

    }

    @Override
    protected void convert(final MultipleViewHolder holder, MultipleItemEntity item) {
        super.convert(holder, item);
        final int getItemViewType = holder.getItemViewType();

        Log.d(TAG, "convert: getItemViewType = " + getItemViewType);

        final String list_item_dialog_recording_text = (String) item.getField(MultipleFields.NAME);
        final int position = holder.getAdapterPosition();

        //states初始化值
        boolean isChecked = true;

        // A missing or false entry leaves the box unchecked and stores false for that position.
        // Only a stored true keeps the box checked, and in that case the empty branch does
        // nothing.
        if (getStates(position) != null && getStates(position)){
        }
        else
        {
            isChecked = false;
            setStates(position);
        }

        // Later setChecked calls in the switch override this value without changing the map.
        holder.setChecked(R.id.list_item_dialog_recording_btn, isChecked);

        holder.setText(R.id.list_item_dialog_recording_text, list_item_dialog_recording_text);

        final LinearLayout mLinearLayout = holder.getView(R.id.item_recycler_ll);

        switch (getItemViewType){
            case 3:
                mLinearLayout.setBackgroundResource(R.drawable.item_recordings);

                // The stored sort-order setting is used as a row index, so a value of 2 focuses
                // and checks the third row.
                if(Settings.Global.RecordingsSortOrder.getValue() == position){
                    mLinearLayout.requestFocus();
                    holder.setChecked(R.id.list_item_dialog_recording_btn, true);
                }
                break;

            case 4:
                mLinearLayout.setBackgroundResource(R.drawable.item_recordings);
                //默认设置
                if(Settings.Global.RecordingsLocalStorage.getValue() && position == 0) {
                    mLinearLayout.requestFocus();
                    holder.setChecked(R.id.list_item_dialog_recording_btn, true);
                }
                else if (!Settings.Global.RecordingsLocalStorage.getValue() && position == 1){
                    mLinearLayout.requestFocus();
                    holder.setChecked(R.id.list_item_dialog_recording_btn, true);
                }


                break;

            case 8:
            case 9:
                mLinearLayout.setBackgroundResource(R.drawable.item_nas_recordings);
                //默认设置
                if (position == 0) {
                    mLinearLayout.requestFocus();
                    holder.setChecked(R.id.list_item_dialog_recording_btn, true);
                }

                // For these two types the checkbox follows focus rather than the map. It ticks
                // when the row gains focus and clears when the row loses it.
                mLinearLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.setChecked(R.id.list_item_dialog_recording_btn, true);
                        } else {
                            holder.setChecked(R.id.list_item_dialog_recording_btn, false);
                        }
                    }
                });

                break;

            // Only focuses row 0, as type 14 does. The checkbox keeps the value taken from the
            // map.
            case 10:
                mLinearLayout.setBackgroundResource(R.drawable.item_nas_recordings);
                //默认设置
                if (position == 0) {
                    mLinearLayout.requestFocus();
                }

                break;

            case 14:
                mLinearLayout.setBackgroundResource(R.drawable.item_select_setting_dialog_list);
                if(position == 0){
                    mLinearLayout.requestFocus();
                }

                break;

            case 16:
                mLinearLayout.setBackgroundResource(R.drawable.item_guide_select);
                // The provider index held by GuideListActivity.Fragment picks the row to focus and
                // check.
                if (position == GuideListActivity.Fragment.PROVIDER_CURRENT){
                    mLinearLayout.requestFocus();
                    holder.setChecked(R.id.list_item_dialog_recording_btn, true);
                }

                break;

            case 17:
                mLinearLayout.setBackgroundResource(R.drawable.item_guide_select);
                // Works like type 16, but uses the current channel-lineup index.
                if (position == GuideListActivity.Fragment.CHANNEL_LINEUP_CURRENT){
                    mLinearLayout.requestFocus();
                    holder.setChecked(R.id.list_item_dialog_recording_btn, true);
                }

                break;

            case 19:
                mLinearLayout.setBackgroundResource(R.drawable.item_select_setting_list);
                if (position == 0){
                    mLinearLayout.requestFocus();
                    holder.setChecked(R.id.list_item_dialog_recording_btn, true);
                }
                break;

            case 20:
                mLinearLayout.setBackgroundResource(R.drawable.item_select_setting_list);
                if (position == 0){
                    mLinearLayout.requestFocus();
                    holder.setChecked(R.id.list_item_dialog_recording_btn, true);
                }

                break;
        }
    }

    /**
     * Sets every recorded flag to false, then stores true for the given position, adding its key
     * if that position was never bound. For example, with keys "0", "1" and "2" stored,
     * clearStates(1) leaves only "1" true. Only the map changes, and a row shows its new state
     * when it is next bound.
     */
    public void clearStates(int position) {

        for (String key : states.keySet())
            states.put(key, false);

        states.put(String.valueOf(position), true);
    }

    // 获取指定item索引对应的CheckBox选中状态
    public Boolean getStates(int position) {
        // Returns null for a position that was never bound or set.
        return states.get(String.valueOf(position));
    }

    public void setStates(int position){
        // Records the position as unchecked, overwriting any earlier flag, including a true set by
        // clearStates.
        states.put(String.valueOf(position), false);
    }
}
