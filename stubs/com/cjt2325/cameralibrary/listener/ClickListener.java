/*
 * Stand-in for CameraView (com.cjt2325.cameralibrary), a camera that can't be had here (plain
 * stand-in): told of a click on the view's left (back) button.
 */
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
