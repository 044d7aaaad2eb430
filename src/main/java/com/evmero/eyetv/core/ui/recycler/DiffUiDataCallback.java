package com.evmero.eyetv.core.ui.recycler;

import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * Compares the rows shown with a new list by equality (MultipleItemEntity: same type and fields),
 * so DiffUtil only redraws rows that changed.
 */
public class DiffUiDataCallback<T> extends DiffUtil.Callback {

    private final List<T> mOldList;
    private final List<T> mNewList;

    public DiffUiDataCallback(List<T> oldList, List<T> newList) {
        this.mOldList = oldList;
        this.mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        return mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldList.get(oldItemPosition).equals(mNewList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldList.get(oldItemPosition).equals(mNewList.get(newItemPosition));
    }
}
