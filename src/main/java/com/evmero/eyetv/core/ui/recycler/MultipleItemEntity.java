package com.evmero.eyetv.core.ui.recycler;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.LinkedHashMap;

/**
 * One row of a MultipleRecyclerAdapter: its view type and a map of fields keyed by
 * MultipleFields. Two rows are equal when type and fields are, which lets DiffUiDataCallback keep
 * the rows that did not change.
 */
public class MultipleItemEntity implements MultiItemEntity {

    private final int ITEM_TYPE;
    private final LinkedHashMap<Object, Object> FIELDS;

    MultipleItemEntity(int itemType, LinkedHashMap<Object, Object> fields) {
        this.ITEM_TYPE = itemType;
        this.FIELDS = fields;
    }

    public static MultipleItemEntityBuilder builder() {
        return new MultipleItemEntityBuilder();
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    /**
     * The value stored under key, or null; the caller's type is assumed.
     */
    @SuppressWarnings("unchecked")
    public final <T> T getField(Object key) {
        return (T) FIELDS.get(key);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MultipleItemEntity)) return false;
        final MultipleItemEntity other = (MultipleItemEntity) o;
        return ITEM_TYPE == other.ITEM_TYPE && FIELDS.equals(other.FIELDS);
    }

    @Override
    public int hashCode() {
        return 31 * ITEM_TYPE + FIELDS.hashCode();
    }
}
