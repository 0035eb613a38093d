/*
 * Stand-in for the adapter helper library com.chad.library (BRVAH 2.x), which no registry serves:
 * only the members this app calls.
 */
package com.chad.library.adapter.base.entity;

/** An item that tells a BaseMultiItemQuickAdapter which registered layout (view type) it uses. */
public interface MultiItemEntity {
    int getItemType();
}
