/*
 * Binds the country rows of a channel-scan settings dialog. Each entity supplies an int drawable
 * id for the icon, a NUMBER, a name and a boolean checked flag stored under TAG. The row whose
 * adapter position equals its entity's NUMBER asks for focus, so D-pad navigation starts there.
 */
package com.evmero.eyetv.view.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.ui.recycler.MultipleViewHolder;

import java.util.List;

public class SettingScanChannelCountryRecyclerAdapter extends MultipleRecyclerAdapter{

    /**
     * 构造方法
     *
     * @param data 数据
     */
    public SettingScanChannelCountryRecyclerAdapter(List<MultipleItemEntity> data) {
        super(data);
        addItemType(13, R.layout.item_dialog_setting_scan_channel_country);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        super.convert(holder, entity);
        // IMAGE_URL holds an int resource id here, so Glide loads a local drawable resource rather
        // than a URL.
        final int imageUrl = (int) entity.getField(MultipleFields.IMAGE_URL);
        final int number = (int) entity.getField(MultipleFields.NUMBER);
        final String name = (String) entity.getField(MultipleFields.NAME);
        final boolean isChecked = (boolean) entity.getField(MultipleFields.TAG);
        holder.setChecked(R.id.list_item_dialog_country_radio, isChecked);
        holder.setText(R.id.list_item_dialog_country_name, name);
        final ImageView imageView = holder.getView(R.id.list_item_dialog_country_icon);
        Glide.with(imageView).load(imageUrl).apply(RECYCLER_OPTIONS).into(imageView);
        //RecyclerView Focus
        final LinearLayout item = holder.getView(R.id.item_recycler_ll);
        item.setBackgroundResource(R.drawable.item_live_tv);
        //自动聚焦
        if (number == holder.getAdapterPosition()) {
            item.requestFocus();
        }
    }
}
