/*
 * Lists frequency entries in a vertical RecyclerView using RecordingSortRecyclerAdapter. Tapping a
 * row passes its adapter position to the CallbackType.DVBS_TUNER_UPDATE callback and then closes
 * the popup. The receiver must map that index back into the same entity list that was given to the
 * constructor.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.view.adapter.RecordingSortRecyclerAdapter;

import java.util.List;

public class FreqListPopup extends BasePopup {

    public FreqListPopup(Context context, List<MultipleItemEntity> entities) {
        super(context);
        initRecycler(entities);
        // The satellite-list layout supplies this title view, and the text set here labels the
        // popup as the frequency list.
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("Frequence List");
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
                // i is the clicked row's position in the list, for example 0 for the first entity;
                // the callback runs before the popup is dismissed.
                CallbackManager.getInstance().getCallback(CallbackType.DVBS_TUNER_UPDATE).executeCallback(i);
                dismiss();
            }
        });
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_satellite_list;
    }
}
