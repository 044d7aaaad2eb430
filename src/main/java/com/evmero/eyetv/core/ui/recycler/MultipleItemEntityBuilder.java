package com.evmero.eyetv.core.ui.recycler;

import java.util.LinkedHashMap;

/**
 * Collects the type and fields of a row; build() may be called again for more rows.
 */
public class MultipleItemEntityBuilder {

    private final LinkedHashMap<Object, Object> FIELDS = new LinkedHashMap<>();
    private int mItemType = 0;

    MultipleItemEntityBuilder() {
    }

    public final MultipleItemEntityBuilder setItemType(int itemType) {
        mItemType = itemType;
        return this;
    }

    public final MultipleItemEntityBuilder setField(Object key, Object value) {
        FIELDS.put(key, value);
        return this;
    }

    public final MultipleItemEntity build() {
        // Each row gets its own copy, so later setField calls do not change built rows.
        return new MultipleItemEntity(mItemType, new LinkedHashMap<>(FIELDS));
    }
}
