/*
 * Builds and binds the rows of the main settings menu. createData makes one row per label in a
 * string array and omits the EPG row when Feature.NetEpg is off. Each row is tagged with its label
 * index. convert shows the label, and for the row whose tag equals
 * SettingActivity.Fragment.SETTING_CURRENT_POSITION it also shows the bottom bar and requests
 * focus. updateBottomBG later moves that bar to whichever adapter position gets focus.
 */
package com.evmero.eyetv.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.ui.recycler.MultipleViewHolder;
import com.evmero.eyetv.ui.activity.SettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 设置 Adapter
 */
public class SettingsRecyclerAdapter extends MultipleRecyclerAdapter {

    public SettingsRecyclerAdapter(List<MultipleItemEntity> data) {
        super(data);
        addItemType(11, R.layout.item_recycler_settings_list);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        if (holder.getItemViewType() == 11) {
            // TAG is the label-array index, not the adapter position; when the EPG row is omitted,
            // the second row carries tag 2, so the current-setting check still matches the same
            // entry.
            final int position = (int) entity.getField(MultipleFields.TAG);
            final String name = (String) entity.getField(MultipleFields.NAME);
            holder.setText(R.id.item_recycler_setting_name, name);
            //RecyclerView Focus
            final LinearLayout item = holder.getView(R.id.item_ll);
            // 设置选中的position
            item.setBackgroundResource(R.drawable.item_select_setting_list);
            //自动聚焦
            if(position == SettingActivity.Fragment.SETTING_CURRENT_POSITION){
                holder.setVisible(R.id.item_tv_bottom_bg, true);
                item.requestFocus();
            }
        }
    }

    /**
     * 创建 Item 名称
     * @return  设置 Item 名称
     */
    public static ArrayList<MultipleItemEntity> createData(){
        final ArrayList<MultipleItemEntity> data = new ArrayList<>();
        // The array must hold at least five labels; index 1 is read only when NetEpg is on.
        String[] settingsListItem = EyeTVApp.getAppResources().getStringArray(R.array.setting_list_item);
        data.add(MultipleItemEntity.builder()
                .setItemType(11)
                .setField(MultipleFields.NAME, settingsListItem[0])
                .setField(MultipleFields.TAG, 0)
                .build());
        // EPG
        if(Feature.NetEpg){
            data.add(MultipleItemEntity.builder()
                    .setItemType(11)
                    .setField(MultipleFields.NAME, settingsListItem[1])
                    .setField(MultipleFields.TAG, 1)
                    .build());
        }
        data.add(MultipleItemEntity.builder()
                .setItemType(11)
                .setField(MultipleFields.NAME, settingsListItem[2])
                .setField(MultipleFields.TAG, 2)
                .build());
        data.add(MultipleItemEntity.builder()
                .setItemType(11)
                .setField(MultipleFields.NAME, settingsListItem[3])
                .setField(MultipleFields.TAG, 3)
                .build());
        data.add(MultipleItemEntity.builder()
                .setItemType(11)
                .setField(MultipleFields.NAME, settingsListItem[4])
                .setField(MultipleFields.TAG, 4)
                .build());
        return  data;
    }

    /**
     * focusPosition is an adapter position, not a tag; with the EPG row omitted, passing 1
     * highlights the row tagged 2.
     */
    public void updateBottomBG(RecyclerView recyclerView, int focusPosition) {
        final int size  = getData().size();
        for (int position = 0; position < size; position++) {
            // Rows without a bound view yield null and are skipped, so only attached rows have
            // their bar shown or hidden.
            TextView textView = (TextView) getViewByPosition(recyclerView, position, R.id.item_tv_bottom_bg);
            if(textView != null) {
                if (position == focusPosition) {
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
