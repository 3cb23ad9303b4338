/*
 * Connects RecordVideoActivity's jCameraView field to the JCameraView with id jcameraview, and
 * clears it on unbind. The one-argument constructor searches the window's decor view. The lookup
 * fails when that view is absent or of another type.
 */
package com.dorvotro.tyjr.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjt2325.cameralibrary.JCameraView;
import com.dorvotro.tyjr.R;

public class RecordVideoActivity_ViewBinding implements Unbinder {
    private RecordVideoActivity activity;

    @UiThread
    public RecordVideoActivity_ViewBinding(RecordVideoActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public RecordVideoActivity_ViewBinding(RecordVideoActivity activity, View view) {
        this.activity = activity;

        activity.jCameraView = Utils.findRequiredViewAsType(view, R.id.jcameraview, "field 'jCameraView'", JCameraView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordVideoActivity activity = this.activity;
        // The activity reference is nulled on first use, so a second unbind always throws.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");

        this.activity = null;

        activity.jCameraView = null;
    }
}
