// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (com.chad.library, not on Maven Central).
package com.chad.library.adapter.base.entity;

/**
 * A row that names its own view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
