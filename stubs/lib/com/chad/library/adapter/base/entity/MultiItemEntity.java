// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: a small working replacement written from this app's calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
