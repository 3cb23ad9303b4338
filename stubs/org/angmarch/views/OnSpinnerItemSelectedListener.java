/*
 * Stand-in for NiceSpinner (org.angmarch.views), a library that can't be had here: told which item
 * of the data source was picked.
 */
package org.angmarch.views;

import android.view.View;

public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
