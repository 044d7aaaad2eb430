/*
 * Binds the rows of a schedule-recording form as name and value pairs of view type 7, after the
 * base convert runs. An entity may also carry a Channel in TAG. That Channel is attached to the
 * value text view as its tag, where code holding the view can read it back with getTag.
 */
package com.evmero.eyetv.view.adapter;

import android.widget.LinearLayout;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.ui.recycler.MultipleViewHolder;
import com.evmero.eyetv.portablelib.Channel;

import java.util.List;

public class ScheduleRecordingAddAdapter extends MultipleRecyclerAdapter{

    public ScheduleRecordingAddAdapter(List<MultipleItemEntity> data) {
        super(data);

        addItemType(7, R.layout.item_schedule_recording_add);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {
        super.convert(holder, item);

        switch (holder.getItemViewType()){
            case 7:
                final String item_tv_name = (String) item.getField(MultipleFields.NAME);
                final String item_tv_value = (String) item.getField(MultipleFields.TEXT);
                // TAG is cast to Channel, so it must be null or a Channel; any other type throws
                // ClassCastException.
                final Channel mChannel = (Channel) item.getField(MultipleFields.TAG);

                holder.setText(R.id.item_tv_name, item_tv_name);
                holder.setText(R.id.item_tv_value, item_tv_value);

                // With no channel, the tag call is skipped.
                if (mChannel != null)
                    holder.setTag(R.id.item_tv_value, mChannel);

                final LinearLayout mLinearLayout = holder.getView(R.id.item_recycler_ll);
                mLinearLayout.setBackgroundResource(R.drawable.item_nas_recordings);

                holder.getAdapterPosition();

                break;
        }
    }
}
