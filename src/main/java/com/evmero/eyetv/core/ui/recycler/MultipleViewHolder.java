/*
 * Wraps a row view in the adapter library's BaseViewHolder. The private constructor makes the
 * static create method the only way to build one.
 */
package com.evmero.eyetv.core.ui.recycler;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The holder of every MultipleRecyclerAdapter row.
 */
public class MultipleViewHolder extends BaseViewHolder {

    private MultipleViewHolder(View view) {
        super(view);
    }

    public static MultipleViewHolder create(View view) {
        return new MultipleViewHolder(view);
    }
}
