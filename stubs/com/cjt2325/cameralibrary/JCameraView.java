/*
 * Stand-in for CameraView (com.cjt2325.cameralibrary), a camera that can't be had here (plain
 * stand-in): a back button and a record button. With no camera, "recording" draws a grey first
 * frame and writes a small file (that frame as JPEG, not a playable video) into the save folder,
 * then hands the file's path and the frame to the JCameraListener.
 */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JCameraView extends FrameLayout {

    private String saveVideoPath;
    private JCameraListener listener;
    private ClickListener leftClickListener;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        saveVideoPath = context.getCacheDir().getPath();
        button("返回", Gravity.BOTTOM | Gravity.START).setOnClickListener(v -> {
            if (leftClickListener != null) leftClickListener.onClick();
        });
        button("录制", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).setOnClickListener(v -> record());
    }

    private TextView button(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private void record() {
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        new Canvas(frame).drawColor(Color.DKGRAY);
        File file = new File(saveVideoPath, "video_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (listener != null) listener.recordSuccess(file.getPath(), frame);
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
        new File(path).mkdirs();
    }

    public void setJCameraLisenter(JCameraListener listener) {
        this.listener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    /**
     * Empty here, while the real view opens the camera on resume and releases it on pause.
     */
    public void onResume() {
    }

    public void onPause() {
    }
}
