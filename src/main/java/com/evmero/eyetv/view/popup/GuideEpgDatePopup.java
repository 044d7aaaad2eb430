/*
 * Shows a vertical list of guide dates built from the given entities and passes lastDateIndex to
 * GuideEpgDateRecyclerAdapter along with the data. An item decoration spaces each row vertically.
 * Tapping a row closes the popup and then passes the row's position to the GUIDE_EPG_DATE_POPUP
 * callback.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.view.adapter.GuideEpgDateRecyclerAdapter;

import java.util.List;

public class GuideEpgDatePopup extends BasePopup {
    private static final String TAG = "SettingSortChannelPopup";
    private MultipleRecyclerAdapter mAdapter;

    public GuideEpgDatePopup(Context context, List<MultipleItemEntity> datas, int lastDateIndex) {
        super(context);
        initRecycler(datas, lastDateIndex);
    }

    public void initRecycler(List<MultipleItemEntity> datas, int lastDateIndex) {
        RecyclerView recyclerView = findViewById(R.id.rv_dialog);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        mAdapter = new GuideEpgDateRecyclerAdapter(datas, lastDateIndex);
        mAdapter.bindToRecyclerView(recyclerView);

        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 11 pixels above and below, so two neighbouring rows sit 22 pixels
                // apart; left and right stay at 0.
                outRect.set(0, 11, 0, 11);
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Dismiss runs before the callback here, so the popup is already closed when the
                // callback runs.
                dismiss();
                // i is the position in datas, for example 2 for the third date.
                CallbackManager.getInstance().getCallback(CallbackType.GUIDE_EPG_DATE_POPUP).executeCallback(i);
            }
        });
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_guide_epg_date;
    }
}
