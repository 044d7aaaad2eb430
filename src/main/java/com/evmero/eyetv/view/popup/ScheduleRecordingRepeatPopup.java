/*
 * Popup offering two repeat modes, "Once" and "Specific Day", as recycler rows. A click reports
 * the row's position through the callback with code 0 and closes the popup. Position 0 means
 * "Once" and 1 means "Specific Day", because of the order in which the rows are added.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.view.adapter.RecordingSortRecyclerAdapter;

import java.util.ArrayList;

public class ScheduleRecordingRepeatPopup extends BasePopup {

    private ScheduleRecordingRepeatPopup(Context context) {
        super(context);
        initRecycler();
    }

    public static ScheduleRecordingRepeatPopup create(Context context) {
        return new ScheduleRecordingRepeatPopup(context);
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_schedule_recording_repeat;
    }

    public void initRecycler() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_popup);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        ArrayList<MultipleItemEntity> list = new ArrayList<>();
        // Both rows use item type 8. Adding them in a different order would change which position
        // stands for which mode.
        MultipleItemEntity item = MultipleItemEntity.builder()
                .setItemType(8)
                .setField(MultipleFields.NAME, "Once")
                .build();
        list.add(item);
        item = MultipleItemEntity.builder()
                .setItemType(8)
                .setField(MultipleFields.NAME, "Specific Day")
                .build();
        list.add(item);
        RecordingSortRecyclerAdapter adapter = new RecordingSortRecyclerAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // mCallback must be set before a row is clicked. The callback receives position 0
                // or 1, not the label.
                mCallback.onPopupDismiss(0,position);
                dismiss();
            }
        });
    }
}
