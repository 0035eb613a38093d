/*
 * Stand-in for the banner library com.bigkoo.convenientbanner, which no registry serves: only the
 * members this app calls.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/** Names the page layout and wraps each inflated page view in a Holder. */
public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
