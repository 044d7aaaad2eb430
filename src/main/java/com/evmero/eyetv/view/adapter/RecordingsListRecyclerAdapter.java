/*
 * Binds recording rows of view type 2 after the base convert runs. Each row shows the entity's
 * NAME, DURATION and DATE text and loads its IMAGE_URL into the thumbnail. Its container is then
 * made focusable and clickable, so focus navigation and clicks can reach it.
 */
package com.evmero.eyetv.view.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.ui.recycler.MultipleViewHolder;

import java.util.List;

public class RecordingsListRecyclerAdapter extends MultipleRecyclerAdapter{

    public RecordingsListRecyclerAdapter(List<MultipleItemEntity> data) {
        super(data);
        addItemType(2, R.layout.item_recycler_recordings_list);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {
        super.convert(holder, item);

        switch (holder.getItemViewType()){
            case 2:

                // The image is kept as Object so that Glide's general load overload accepts
                // whatever model type the entity stored. Only the three text fields are cast, to
                // String, so each of them must be null or a String.
                final Object image = item.getField(MultipleFields.IMAGE_URL);

                final String item_recycler_recordings_name = (String) item.getField(MultipleFields.NAME);

                final String item_recycler_recordings_duration = (String) item.getField(MultipleFields.DURATION);

                final String item_recycler_recordings_date = (String) item.getField(MultipleFields.DATE);

                holder.setText(R.id.item_recycler_recordings_name, item_recycler_recordings_name);
                holder.setText(R.id.item_recycler_recordings_duration, item_recycler_recordings_duration);
                holder.setText(R.id.item_recycler_recordings_date, item_recycler_recordings_date);

                //图片
                final ImageView imageView = holder.getView(R.id.item_recycler_recordings_img);
                // Loaded with the inherited RECYCLER_OPTIONS, the same options used for the
                // main-menu icons.
                Glide.with(imageView)
                        .load(image)
                        .apply(RECYCLER_OPTIONS)
                        .into(imageView);

                final LinearLayout mLinearLayout = holder.getView(R.id.item_ll);
                // Set on every bind, so each reused row stays focusable and clickable.
                mLinearLayout.setFocusable(true);
                mLinearLayout.setClickable(true);

                break;
        }
    }
}
