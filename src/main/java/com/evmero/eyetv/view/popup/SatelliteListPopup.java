/*
 * Displays caller-built satellite entities in a RecyclerView; on a click it hands the row position
 * to the SELECT_SATELLITE callback and closes itself.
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

public class SatelliteListPopup extends BasePopup {

    public SatelliteListPopup(Context context, List<MultipleItemEntity> data) {
        super(context);
        initRecycler(data);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("Satellite List");
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_satellite_list;
    }

    public void initRecycler(List<MultipleItemEntity> data) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_dialog);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());

        RecordingSortRecyclerAdapter adapter = new RecordingSortRecyclerAdapter(data);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The raw adapter position is sent, so its meaning depends on the order in which
                // the caller built the list. Sat4ScanConfigPopup reads 0 as no satellite and i
                // above 0 as catalogue entry i-1, and ignores negative values.
                CallbackManager.getInstance().getCallback(CallbackType.SELECT_SATELLITE).executeCallback(position);
                dismiss();
            }
        });
    }
}
