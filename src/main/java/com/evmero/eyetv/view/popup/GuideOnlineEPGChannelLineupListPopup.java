/*
 * Lists channel lineups for the online EPG in a vertical RecyclerView with
 * RecordingSortRecyclerAdapter. Tapping a row sends its position to the
 * GUIDE_ONLINE_EPG_POPUP_UPDATE_CHANNEL_LINEUP_NAME callback and then closes the popup.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.view.adapter.RecordingSortRecyclerAdapter;

import java.util.List;

public class GuideOnlineEPGChannelLineupListPopup extends BasePopup {

    public GuideOnlineEPGChannelLineupListPopup(Context context, List<MultipleItemEntity> entities) {
        super(context);
        // The list is fixed at construction, and nothing here replaces the entities later.
        initRecycler(entities);
    }

    public void initRecycler(List<MultipleItemEntity> datas) {
        RecyclerView recyclerView = findViewById(R.id.rv_dialog);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        RecordingSortRecyclerAdapter adapter = new RecordingSortRecyclerAdapter(datas);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Only the index is sent, for example 0 for the first lineup, so the receiver
                // resolves the name from the same list it passed in.
                CallbackManager.getInstance().getCallback(CallbackType.GUIDE_ONLINE_EPG_POPUP_UPDATE_CHANNEL_LINEUP_NAME).executeCallback(i);
                dismiss();
            }
        });
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_guide_online_epg_provider_list;
    }
}
