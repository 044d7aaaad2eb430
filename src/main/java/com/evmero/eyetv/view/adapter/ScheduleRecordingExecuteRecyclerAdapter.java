/*
 * Binds rows of scheduled recordings of view type 6, after the base convert runs. Each row shows
 * name, channel, date and time text, plus a progress bar filled from the NUMBER field. The percent
 * label is shown only when the entity's TAG text is non-empty.
 */
package com.evmero.eyetv.view.adapter;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.ui.recycler.MultipleViewHolder;

import java.util.List;

public class ScheduleRecordingExecuteRecyclerAdapter extends MultipleRecyclerAdapter{

    public ScheduleRecordingExecuteRecyclerAdapter(List<MultipleItemEntity> data) {
        super(data);

        addItemType(6, R.layout.item_schedule_recording_execute);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {
        super.convert(holder, item);

        switch (holder.getItemViewType()){
            case 6:
                final String item_tv_name = (String) item.getField(MultipleFields.NAME);
                final String item_tv_channel_name = (String) item.getField(MultipleFields.CHANNEL_NAME);
                // NUMBER is unboxed to int, so it must be present and an Integer, or a
                // NullPointerException or ClassCastException is thrown.
                final int item_tv_percent = (int) item.getField(MultipleFields.NUMBER);
                final String item_tv_date = (String) item.getField(MultipleFields.DATE);
                final String item_tv_time = (String) item.getField(MultipleFields.TIME);

                holder.setText(R.id.item_tv_name, item_tv_name);
                holder.setText(R.id.item_tv_channel_name, item_tv_channel_name);
                holder.setText(R.id.item_tv_date, item_tv_date);
                holder.setText(R.id.item_tv_time, item_tv_time);

                final CharSequence item_tag = (CharSequence) item.getField(MultipleFields.TAG);

                // TextUtils.isEmpty treats null and zero-length text alike, so an entity with no
                // TAG hides the label. For example, a NUMBER of 42 with a non-empty TAG shows
                // "42%".
                if(!TextUtils.isEmpty(item_tag)){
                    holder.setText(R.id.item_tv_percent, item_tv_percent + "%");
                    holder.setVisible(R.id.item_tv_percent, true);
                }
                else {
                    holder.setVisible(R.id.item_tv_percent, false);
                }

                final ProgressBar progressBar = holder.getView(R.id.progress_bar_schedule_recording);
                // With a maximum of 100, the percent maps straight onto the bar. The bar is
                // updated whether or not the label is visible.
                progressBar.setMax(100);
                progressBar.setProgress(item_tv_percent);

                final LinearLayout mLinearLayout = holder.getView(R.id.item_recycler_ll);
                mLinearLayout.setBackgroundResource(R.drawable.item_nas_recordings);

                holder.getAdapterPosition();

                break;
        }
    }
}
