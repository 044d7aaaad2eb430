/*
 * Builds and binds a fixed list of rows whose labels come from the device_eth_list_item string
 * array. createData turns each string into an entity of view type 11, and the constructor hands
 * that list to the base adapter. convert then shows each label on a selectable background and
 * requests focus for the first row.
 */
package com.evmero.eyetv.view.adapter;

import android.content.res.Resources;
import android.widget.LinearLayout;

import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.ui.recycler.MultipleViewHolder;

import java.util.ArrayList;

public class DeviceEthRecyclerAdapter extends MultipleRecyclerAdapter {

    public DeviceEthRecyclerAdapter() {
        // createData is static because it runs inside the super call, before the instance exists.
        super(createData());

        addItemType(11, R.layout.item_recycler_settings_list);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {

        switch (holder.getItemViewType()){
            case 11:
                final String item_recycler_name = (String) item.getField(MultipleFields.NAME);
                holder.setText(R.id.item_recycler_setting_name, item_recycler_name);
                final LinearLayout mLinearLayout = holder.getView(R.id.item_ll);
                mLinearLayout.setBackgroundResource(R.drawable.item_select_setting_list);

                if(holder.getAdapterPosition() == 0)
                    mLinearLayout.requestFocus();

                break;

        }
    }

    /**
     * Makes one entity per array string, in array order, and an empty array gives an empty list.
     * The item type 11 set here must stay equal to the type registered in the constructor, or
     * convert styles no rows.
     */
    public static ArrayList<MultipleItemEntity> createData(){
        final Resources res = EyeTVApp.getAppResources();
        final String []array = res.getStringArray(R.array.device_eth_list_item);
        final ArrayList<MultipleItemEntity> dataBean = new ArrayList<>();
        for (String aName : array) {
            final MultipleItemEntity entity1 = MultipleItemEntity.builder()
                    .setItemType(11)
                    .setField(MultipleFields.NAME, aName)
                    .build();
            dataBean.add(entity1);
        }

        return dataBean;
    }

}
