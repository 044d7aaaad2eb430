/*
 * Binds a list of date rows of view type 15, showing each NAME on a button-style background. Focus
 * goes to the row whose position equals the index given at construction.
 */
package com.evmero.eyetv.view.adapter;

import android.widget.LinearLayout;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.ui.recycler.MultipleViewHolder;

import java.util.List;

public class GuideEpgDateRecyclerAdapter extends MultipleRecyclerAdapter{

    /**
     * Row index to focus, set once in the constructor. If it is negative or past the end of the
     * data, no row asks for focus.
     */
    private int mSelected;
    public GuideEpgDateRecyclerAdapter(List<MultipleItemEntity> data, int selected) {
        super(data);
        this.mSelected = selected;
        addItemType(15, R.layout.item_recycler_guide_epg_date_list);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {

        switch (holder.getItemViewType()){
            case 15:

                final String item_recycler_name = (String) item.getField(MultipleFields.NAME);
                holder.setText(R.id.item_recycler_name, item_recycler_name);
                final LinearLayout mLinearLayout = holder.getView(R.id.item_ll);
                mLinearLayout.setBackgroundResource(R.drawable.popup_btn_guide);

                // Compared each time a row is bound, so the chosen row takes focus again whenever
                // it is rebound.
                if(holder.getAdapterPosition() == mSelected)
                    mLinearLayout.requestFocus();

                break;
        }
    }
}
