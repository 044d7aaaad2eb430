/*
 * Shows a titled list of product entries and reports the chosen one. Tapping an item sends its
 * NAME field to the DVBS_PRODUCT_UPDATE callback and closes the popup.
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
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.view.adapter.RecordingSortRecyclerAdapter;

import java.util.List;

public class ProductListPopup extends BasePopup {
    public ProductListPopup(Context contextWrap, List<MultipleItemEntity> list) {
        super(contextWrap);
        initRecycler(list);
        ((TextView) findViewById(R.id.tv_title)).setText("Product List");
    }

    public void initRecycler(List<MultipleItemEntity> list) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_dialog);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // Rows are rendered by the recording-sort adapter in a vertical linear list.
        RecordingSortRecyclerAdapter adapter = new RecordingSortRecyclerAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultipleItemEntity item =(MultipleItemEntity) adapter.getItem(position);
                // The NAME field is cast to String, so each entity must store a String there.
                String playid = (String) item.getField(MultipleFields.NAME);
                CallbackManager.getInstance().getCallback(CallbackType.DVBS_PRODUCT_UPDATE).executeCallback(playid);
                dismiss();
            }
        });
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_satellite_list;
    }
}
