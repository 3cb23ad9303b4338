/*
 * Sets up the camera view to save videos under the image directory and to report a finished
 * recording back through the event bus before closing. Still captures are ignored. The camera view
 * is resumed and paused together with the screen.
 */
package com.dorvotro.tyjr.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.base.BaseActivity;
import com.dorvotro.tyjr.bean.event.VideoEvent;
import com.dorvotro.tyjr.constant.AppConstants;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

/**
 * Records a video with the camera view; the recorded file and its length in seconds go back to
 * the video screen as a VideoEvent. The view's back button closes the screen.
 */
public class RecordVideoActivity extends BaseActivity {
    JCameraView jCameraView;
    /**
     * This is elapsed realtime, so changes to the wall clock do not affect the measured length.
     */
    private long openedAt;

    @Override
    protected int getLayout() {
        return R.layout.activity_record_video;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        openedAt = SystemClock.elapsedRealtime();
        jCameraView.setSaveVideoPath(AppConstants.INSTANCE.getIMAGE_DIR().getPath());
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                // The length is measured from when the screen opened, not from when recording
                // began, and is rounded down to whole seconds. For example, 800 ms gives 0, which
                // is then raised to 1.
                int seconds = (int) ((SystemClock.elapsedRealtime() - openedAt) / 1000);
                EventBus.getDefault().post(new VideoEvent(url, Math.max(seconds, 1)));
                finish();
            }
        });
        // The camera view's left button simply closes the screen without posting an event.
        jCameraView.setLeftClickListener(this::finish);
    }

    @Override
    protected void onResume() {
        super.onResume();
        jCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
    }
}
