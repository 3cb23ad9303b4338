/*
 * Stand-in for DKPlayer (com.dueeeke), a video player that can't be had here (plain stand-in): plays
 * a URL through the platform VideoView, under an optional controller; full screen moves it over
 * the activity's content until back is pressed.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

public class VideoView<P> extends FrameLayout {

    private final android.widget.VideoView player;
    private StandardVideoController controller;
    private boolean started;
    private ViewGroup parent;
    private int index;
    private ViewGroup.LayoutParams params;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new android.widget.VideoView(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        player.setVideoURI(Uri.parse(url));
    }

    public void setVideoController(StandardVideoController controller) {
        removeView(this.controller);
        this.controller = controller;
        controller.setOnClickListener(v -> {
            if (player.isPlaying()) pause();
            else start();
        });
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        started = true;
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        if (started) player.start();
    }

    public void release() {
        started = false;
        player.stopPlayback();
    }

    /**
     * Only moves the view over the content here. The library also hides the system bars and works
     * in the window's decor view.
     */
    public void startFullScreen() {
        if (parent != null) return;
        parent = (ViewGroup) getParent();
        index = parent.indexOfChild(this);
        params = getLayoutParams();
        parent.removeView(this);
        ((ViewGroup) parent.getRootView().findViewById(android.R.id.content)).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean onBackPressed() {
        if (parent == null) return false;
        ((ViewGroup) getParent()).removeView(this);
        parent.addView(this, index, params);
        parent = null;
        return true;
    }
}
