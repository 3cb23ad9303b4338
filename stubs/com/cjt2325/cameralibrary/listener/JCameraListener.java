/*
 * Stand-in for CameraView (com.cjt2325.cameralibrary), a camera that can't be had here (plain
 * stand-in): told what was captured or recorded.
 */
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
