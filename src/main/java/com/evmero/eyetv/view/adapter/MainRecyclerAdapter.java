/*
 * Builds and binds the main menu. createItemData produces the fixed entries, and the constructor
 * sizes each tile to a fifth of a scaled screen width. createBaseViewHolder applies that width to
 * every new row, and convert fills each tile with a position-based background, a label, an icon
 * and a bottom-line drawable. Focus on a tile is copied into its selected state, and the first
 * tile asks for focus when bound.
 */
package com.evmero.eyetv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.ui.recycler.MultipleViewHolder;
import com.evmero.eyetv.utils.FlatUiUtils;

import java.util.ArrayList;

public class MainRecyclerAdapter extends MultipleRecyclerAdapter{

    private final Context mContext;
    /**
     * Tile width in pixels, computed once from the display width at construction and reused for
     * every holder.
     */
    private final int itemWidth;

    public MainRecyclerAdapter(ArrayList<MultipleItemEntity> data, Context context) {
        super(data);
        this.mContext = context;
        addItemType(0, R.layout.item_recycler_main);
        final int width = EyeTV.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // The cast applies to the scaled product before the integer division. For example, a
        // 1920-pixel width gives 1920 * 0.96875 = 1860, and 1860 / 5 = 372 pixels per tile.
        this.itemWidth = (int) (width * 0.96875)/5;
    }


    @Override
    protected MultipleViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {

        // Inflates item_recycler_main for every viewType, which matches the only type registered.
        // Passing parent with attachToRoot false gives the view layout params, whose width can
        // then be overwritten before the holder is built.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_main, parent, false);
        view.getLayoutParams().width = itemWidth;

        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {

        switch (holder.getItemViewType()){
            case 0:
                final int position = holder.getAdapterPosition();
                final RelativeLayout mRelativeLayout = holder.getView(R.id.item_rv);

                // The background depends on the adapter position, so tiles at different positions
                // can get different backgrounds from the same base drawable.
                mRelativeLayout.setBackground(FlatUiUtils.getFlatItemCategoryDrawable(mContext, R.drawable.mm_bg, position));

                final String item_recycler_main_text = (String) item.getField(MultipleFields.NAME);
                holder.setText(R.id.item_recycler_main_text, item_recycler_main_text);

                //图片
                final ImageView mImageView = holder.getView(R.id.img_mm_bottom);
                // IMAGE_URL holds a drawable resource id here, not a URL. The int cast fails on
                // null or on any non-Integer value. Glide loads the drawable with the inherited
                // RECYCLER_OPTIONS.
                final int image = (int)item.getField(MultipleFields.IMAGE_URL);
                Glide.with(mImageView)
                        .load(image)
                        .apply(RECYCLER_OPTIONS)
                        .into(mImageView);

                //底线
                final int resource_id = (int)item.getField(MultipleFields.COLOR);
                // COLOR also holds a drawable resource id, applied as the background of the
                // bottom-line view.
                holder.setBackgroundRes(R.id.item_tv_bg, resource_id);

                holder.itemView.setFocusable(true);
                holder.itemView.setClickable(true);
                // Mirrors focus into the selected state, so anything drawn from selection follows
                // focus. Each bind replaces the listener on the reused item view.
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.itemView.setSelected(true);
                        } else {
                            holder.itemView.setSelected(false);
                        }
                    }
                });

                // Focus goes to the inner layout of the first tile, not to the item view itself.
                if(position == 0)
                    mRelativeLayout.requestFocus();


                break;
        }
    }

    /**
     * Entries are built in menu order with TAG values 0 to 4. When Feature.NasPVR is false, the
     * tag-1 entry is left out and four entries remain, so TAG no longer matches position. For
     * example, EPG then sits at position 1 with TAG 2.
     */
    public static ArrayList<MultipleItemEntity> createItemData(){
        final ArrayList<MultipleItemEntity> dataBean = new ArrayList<>();

        final MultipleItemEntity entity1 = MultipleItemEntity.builder()
                .setItemType(0)
                .setField(MultipleFields.NAME, "Live TV")
                .setField(MultipleFields.IMAGE_URL, R.drawable.mm_livetv)
                .setField(MultipleFields.COLOR, R.drawable.bottom_live_tv)
                .setField(MultipleFields.TAG, 0)
                .build();
        dataBean.add(entity1);

        if (Feature.NasPVR){
            final MultipleItemEntity entity2 = MultipleItemEntity.builder()
                    .setItemType(0)
                    .setField(MultipleFields.NAME, "Schedule Recordings")
                    .setField(MultipleFields.IMAGE_URL, R.drawable.mm_schedule_recording)
                    .setField(MultipleFields.COLOR, R.drawable.bottom_nas_recordings)
                    .setField(MultipleFields.TAG, 1)
                    .build();
            dataBean.add(entity2);
        }

        final MultipleItemEntity entity3 = MultipleItemEntity.builder()
                .setItemType(0)
                .setField(MultipleFields.NAME, "EPG")
                .setField(MultipleFields.IMAGE_URL, R.drawable.mm_guide)
                .setField(MultipleFields.COLOR, R.drawable.bottom_guide)
                .setField(MultipleFields.TAG, 2)
                .build();
        dataBean.add(entity3);

        final MultipleItemEntity entity4 = MultipleItemEntity.builder()
                .setItemType(0)
                .setField(MultipleFields.NAME, "Recorded Videos")
                .setField(MultipleFields.IMAGE_URL, R.drawable.mm_recordings)
                .setField(MultipleFields.COLOR, R.drawable.bottom_recordings)
                .setField(MultipleFields.TAG, 3)
                .build();
        dataBean.add(entity4);

        final MultipleItemEntity entity = MultipleItemEntity.builder()
                .setItemType(0)
                .setField(MultipleFields.NAME, "Settings")
                .setField(MultipleFields.IMAGE_URL, R.drawable.mm_settings)
                .setField(MultipleFields.COLOR, R.drawable.bottom_settings) //自定义item边线颜色
                .setField(MultipleFields.TAG, 4)
                .build();
        dataBean.add(entity);

        return dataBean;
    }


}
