/*
 * Binds a list of channel rows of view type 1, showing each entity's NAME on a selectable
 * background. The first row asks for focus when it is bound, so focus navigation starts at the top
 * of the list.
 */
package com.evmero.eyetv.view.adapter;

import android.widget.LinearLayout;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.ui.recycler.MultipleViewHolder;

import java.util.List;

public class ChannelListRecyclerAdapter extends MultipleRecyclerAdapter{

    public ChannelListRecyclerAdapter(List<MultipleItemEntity> data) {
        super(data);

        // Entities passed in must carry item type 1, because it is the only type registered here
        // and the only case convert handles.
        addItemType(1, R.layout.item_recycler_channel_list);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {

        switch (holder.getItemViewType()){
            case 1:
                final CharSequence item_recycler_channel_name = (CharSequence) item.getField(MultipleFields.NAME);
                holder.setText(R.id.item_recycler_channel_name, item_recycler_channel_name);
                final LinearLayout mLinearLayout = holder.getView(R.id.item_ll);
                mLinearLayout.setBackgroundResource(R.drawable.item_select_live_tv);

                // Checked each time a row is bound, so the first row takes focus again whenever it
                // is rebound.
                if(holder.getAdapterPosition() == 0)
                    mLinearLayout.requestFocus();
                break;
        }

    }
}
