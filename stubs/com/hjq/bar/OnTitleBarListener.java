/*
 * Stand-in for TitleBar (com.hjq.bar), a library that can't be had here: the listener of the
 * bar's three parts, as the app calls it.
 */
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {
    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
