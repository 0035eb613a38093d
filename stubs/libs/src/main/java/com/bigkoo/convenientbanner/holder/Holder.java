/*
 * Stand-in for the banner library com.bigkoo.convenientbanner, which no registry serves: only the
 * members this app calls.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/** One banner page: finds its views once (initView, from the constructor) and shows one item. */
public abstract class Holder<T> {
    public Holder(View itemView) {
        initView(itemView);
    }

    public abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
