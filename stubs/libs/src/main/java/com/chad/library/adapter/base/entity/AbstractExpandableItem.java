/*
 * Stand-in for the adapter helper library com.chad.library (BRVAH 2.x), which no registry serves:
 * only the members this app calls.
 */
package com.chad.library.adapter.base.entity;

/** A group item holding sub items of type T; the app only reports its nesting level. */
public abstract class AbstractExpandableItem<T> {
    public abstract int getLevel();
}
