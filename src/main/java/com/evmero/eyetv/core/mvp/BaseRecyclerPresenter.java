package com.evmero.eyetv.core.mvp;

import android.support.v7.util.DiffUtil;

import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;

import java.util.List;

/**
 * A presenter whose view shows its rows in a MultipleRecyclerAdapter.
 */
public class BaseRecyclerPresenter<V extends BaseContract.RecyclerView> extends BasePresenter<V> {

    public BaseRecyclerPresenter(V view) {
        super(view);
    }

    /**
     * Puts the new rows into the adapter (copied into its own list, which stays editable), tells
     * the view, and redraws only what the diff found changed.
     */
    protected void refreshData(DiffUtil.DiffResult diffResult, List<MultipleItemEntity> data) {
        final V view = getView();
        if (view == null) {
            return;
        }
        final MultipleRecyclerAdapter adapter = view.getRecyclerAdapter();
        final List<MultipleItemEntity> rows = adapter.getData();
        rows.clear();
        rows.addAll(data);
        view.onAdapterDataChanged();
        diffResult.dispatchUpdatesTo(adapter);
    }
}
