package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (see BaseQuickAdapter): an item that names its
 * layout type.
 */
public interface MultiItemEntity {
    int getItemType();
}
