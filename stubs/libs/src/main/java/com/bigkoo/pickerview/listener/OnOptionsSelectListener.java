/*
 * Stand-in for the options picker library com.bigkoo.pickerview (4.x layout), which no registry
 * serves: only the members this app calls.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Receives the indices chosen in the three columns when the picker is confirmed. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
