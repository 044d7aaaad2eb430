/*
 * Shows the caller's entries in a vertical list titled "Manufacturer List". Tapping a row reads
 * the NAME field of that entry, passes the string to the DVBS_MANUFACTURER_UPDATE callback and
 * then closes the popup. The name is sent, not the position, so receivers get the value directly.
 * The popup uses the satellite list layout.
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

public class ManufacturerListPopup extends BasePopup {

    public ManufacturerListPopup(Context context, List<MultipleItemEntity> data) {
        super(context);
        initRecycler(data);

        // The title is set after the list is built; both views are looked up from the same layout.
        TextView tvPopupTitle = (TextView) findViewById(R.id.tv_title);
        tvPopupTitle.setText("Manufacturer List");
    }

    public void initRecycler(List<MultipleItemEntity> data) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecordingSortRecyclerAdapter adapter = new RecordingSortRecyclerAdapter(data);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The entry is taken from the adapter at the tapped position. Its NAME field must
                // hold a String, or the cast below throws.
                MultipleItemEntity entity = (MultipleItemEntity)adapter.getItem(position);
                String name = (String) entity.getField(MultipleFields.NAME);

                CallbackManager
                        .getInstance()
                        .getCallback(CallbackType.DVBS_MANUFACTURER_UPDATE)
                        .executeCallback(name);

                // Closing comes after the callback, so the receiver sees the name while this popup
                // is still open.
                ManufacturerListPopup.this.dismiss();
            }
        });

    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_satellite_list;
    }
}
