package com.evmero.eyetv.core.ui.recycler;

import android.view.View;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

/**
 * Base of the app's lists: rows are MultipleItemEntity, each view type registered by subclasses
 * with addItemType and bound in their convert.
 */
public class MultipleRecyclerAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * Glide options shared by the images of list rows.
     */
    public static final RequestOptions RECYCLER_OPTIONS = new RequestOptions().dontAnimate();

    /**
     * Null starts with no rows.
     */
    public MultipleRecyclerAdapter(List<MultipleItemEntity> data) {
        super(data);
    }

    @Override
    protected MultipleViewHolder createBaseViewHolder(View view) {
        return MultipleViewHolder.create(view);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        // Nothing is common to all rows; subclasses bind their own view types.
    }
}
