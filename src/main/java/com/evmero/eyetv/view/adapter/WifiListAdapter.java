/*
 * Binds the rows of a Wi-Fi network list. Each entity gives a network name plus a security string
 * under TEXT, and a lock icon is shown unless that string equals "Open" ignoring case. The row at
 * adapter position 0 requests focus when bound, so the list opens on it.
 */
package com.evmero.eyetv.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.ui.recycler.MultipleViewHolder;

import java.util.List;

/**
 * @Description: WiFi 列表 Adapter
 */
public class WifiListAdapter extends MultipleRecyclerAdapter  {
    public WifiListAdapter(List<MultipleItemEntity> data) {
        super(data);
        addItemType(18, R.layout.item_recycler_wifi_list);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        if (holder.getItemViewType() == 18) {
            final String name = (String) entity.getField(MultipleFields.NAME);
            final String isOpen = (String) entity.getField(MultipleFields.TEXT);
            holder.setText(R.id.item_recycler_text, name);
            ImageView imageView = holder.getView(R.id.img_eny);
            // Lock icon only for secured networks
            if(!isOpen.equalsIgnoreCase("Open")) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(imageView).load(R.drawable.img_eny).apply(RECYCLER_OPTIONS).into(imageView);
            }else{
                // INVISIBLE rather than GONE keeps the icon's space, so network names stay aligned
                // across rows.
                imageView.setVisibility(View.INVISIBLE);
            }
            final LinearLayout item = holder.getView(R.id.item_ll);
            // 设置选中的 position
            item.setBackgroundResource(R.drawable.item_select_setting_dialog_list);
            // Only the row at position 0 takes focus on bind, giving D-pad navigation a starting
            // point.
            if(holder.getAdapterPosition() == 0) {
                item.requestFocus();
            }
        }
    }
}
