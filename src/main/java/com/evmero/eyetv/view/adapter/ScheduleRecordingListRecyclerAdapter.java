/*
 * Binds scheduled-recording rows of view type 5, after the base convert runs, showing name, repeat
 * text, duration and time. The date is shown only when the repeat text marks a one-off schedule,
 * and is hidden otherwise.
 */
package com.evmero.eyetv.view.adapter;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.ui.recycler.MultipleViewHolder;

import java.util.List;

public class ScheduleRecordingListRecyclerAdapter extends MultipleRecyclerAdapter{

    public ScheduleRecordingListRecyclerAdapter(List<MultipleItemEntity> data) {
        super(data);

        addItemType(5, R.layout.item_schedule_recording_list);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {
        super.convert(holder, item);

        switch (holder.getItemViewType()){
            case 5:
                // All five fields are cast to String, so each must be null or a String.
                final String item_tv_name = (String) item.getField(MultipleFields.NAME);
                final String item_tv_repeat = (String) item.getField(MultipleFields.TEXT);
                final String item_tv_duration = (String) item.getField(MultipleFields.DURATION);
                final String item_tv_date = (String) item.getField(MultipleFields.DATE);
                final String item_tv_time = (String) item.getField(MultipleFields.TIME);

                holder.setText(R.id.item_tv_name, item_tv_name);
                holder.setText(R.id.item_tv_repeat, item_tv_repeat);
                holder.setText(R.id.item_tv_duration, item_tv_duration);
                holder.setText(R.id.item_tv_time, item_tv_time);

                // This is an exact, case-sensitive match on the repeat label. "Repeat: None" shows
                // DATE, while any other text, such as "Repeat: Daily", or a null TEXT hides the
                // date view. Because setText runs only in the shown branch, a hidden date view
                // keeps whatever text it held before.
                if (TextUtils.equals(item_tv_repeat,"Repeat: None")) {
                    holder.setText(R.id.item_tv_date, item_tv_date);
                    holder.setVisible(R.id.item_tv_date, true);
                }

                else {
                    holder.setVisible(R.id.item_tv_date, false);
                }

                final LinearLayout mLinearLayout = holder.getView(R.id.item_recycler_ll);
                mLinearLayout.setBackgroundResource(R.drawable.item_nas_recordings);

                holder.getAdapterPosition();

                break;
        }
    }
}
