/*
 * Stand-in for DKPlayer (com.dueeeke), a video player that can't be had here (plain stand-in): the
 * layer over the video, showing its title; a tap on it plays or pauses.
 */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StandardVideoController extends FrameLayout {

    public StandardVideoController(Context context) {
        super(context);
    }

    public void addDefaultControlComponent(String title, boolean isLive) {
        // Adds only a title, where the library adds its full set of playback controls.
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        addView(titleView);
    }
}
