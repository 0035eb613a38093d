/*
 * Stand-in for the banner library com.bigkoo.convenientbanner, which no registry serves: only the
 * members this app calls.
 */
package com.bigkoo.convenientbanner.listener;

/** Told which page (index into the banner's data) was clicked. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
