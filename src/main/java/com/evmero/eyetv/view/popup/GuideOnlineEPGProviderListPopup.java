/*
 * Shows a popup with a vertical list of entries supplied by the caller. When a row is tapped, its
 * position goes to the callback registered under
 * GUIDE_ONLINE_EPG_POPUP_UPDATE_CHANNEL_LINEUP_LIST, and then the popup closes. The list is wired
 * up in the constructor once super(context) has returned.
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

public class GuideOnlineEPGProviderListPopup extends BasePopup {

    public GuideOnlineEPGProviderListPopup(Context context, List<MultipleItemEntity> data) {
        super(context);
        initRecycler(data);
    }

    public void initRecycler(List<MultipleItemEntity> data) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecordingSortRecyclerAdapter adapter = new RecordingSortRecyclerAdapter(data);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Only the row index is sent, not the entry, so the receiver has to map it back to
                // the list it passed to the constructor; tapping the third row sends 2.
                CallbackManager
                        .getInstance()
                        .getCallback(CallbackType.GUIDE_ONLINE_EPG_POPUP_UPDATE_CHANNEL_LINEUP_LIST)
                        .executeCallback(position);

                // Dismissal comes after the callback, so the receiver runs while this popup is
                // still showing.
                GuideOnlineEPGProviderListPopup.this.dismiss();
            }
        });

    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_guide_online_epg_provider_list;
    }
}
