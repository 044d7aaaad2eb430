/*
 * Displays a caller-supplied list of entities in a popup. On a click it passes 1 and the clicked
 * entity's TAG field to the inherited mCallback before closing. Instances come only from the
 * static create factory, since the constructor is private.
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

import java.util.List;

public class ScheduleRecordingChannelListPopup extends BasePopup {
    /**
     * Must be assigned before initRecycler runs, because the constructor calls it to build the
     * adapter from this list.
     */
    private List<MultipleItemEntity> mData;

    private ScheduleRecordingChannelListPopup(Context context, List<MultipleItemEntity> data) {
        super(context);
        mData = data;
        initRecycler();
    }

    public static ScheduleRecordingChannelListPopup create(Context context, List<MultipleItemEntity> data) {
        return new ScheduleRecordingChannelListPopup(context, data);
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_schedule_recording_channel_list;
    }

    public void initRecycler() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_popup);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());

        RecordingSortRecyclerAdapter adapter = new RecordingSortRecyclerAdapter(mData);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entity is read back from the adapter, so the TAG belongs to the clicked row
                // even though the list was built by the caller.
                MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
                // mCallback is inherited and is not assigned anywhere in this class.
                mCallback.onPopupDismiss(1, entity.getField(MultipleFields.TAG));
                dismiss();
            }
        });
    }
}
