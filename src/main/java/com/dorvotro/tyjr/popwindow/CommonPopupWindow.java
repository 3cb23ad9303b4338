/*
 * Builds a focusable PopupWindow from a layout id or a ready view through a fluent builder.
 * create() inflates the content, applies the size, a transparent background and the animation, and
 * lets the listener bind views. For a level below 1, it also lowers the activity window's alpha
 * until the popup is dismissed. measureView lets a caller size the content before choosing the
 * popup's width and height.
 */
package com.dorvotro.tyjr.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup built from a layout: the listener binds its views, and while it shows the host
 * activity is dimmed to the background level.
 */
public class CommonPopupWindow extends PopupWindow {

    public interface PopupViewListener {
        void onBindView(View view, int layoutResId);
    }

    private CommonPopupWindow(View view, int width, int height) {
        // The true argument makes the popup focusable, so it takes key events such as back.
        super(view, width, height, true);
    }

    /** Measures the view's own size, so it can be read before the popup shows it. */
    public static void measureView(View view) {
        // A size of 0 with UNSPECIFIED puts no limit on the view, so getMeasuredWidth and
        // getMeasuredHeight afterwards give its wrap size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    public static class CommonPopupWindowBuilder {
        private final Context context;
        private int layoutResId;
        private View view;
        private int width;
        private int height;
        private float level = 1f;
        private int animationStyle;
        private PopupViewListener listener;

        public CommonPopupWindowBuilder(Context context) {
            this.context = context;
        }

        public CommonPopupWindowBuilder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public CommonPopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public CommonPopupWindowBuilder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public CommonPopupWindowBuilder setBackgroundLevel(float level) {
            this.level = level;
            return this;
        }

        public CommonPopupWindowBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public CommonPopupWindowBuilder setViewListener(PopupViewListener listener) {
            this.listener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            // A non-zero layout id wins over a view set with setView(View).
            View view = layoutResId != 0 ? LayoutInflater.from(context).inflate(layoutResId, null) : this.view;
            CommonPopupWindow popup = new CommonPopupWindow(view, width, height);
            // A transparent background set together with outsideTouchable lets a tap outside close
            // the popup.
            popup.setBackgroundDrawable(new ColorDrawable(0));
            popup.setOutsideTouchable(true);
            if (animationStyle != 0) {
                popup.setAnimationStyle(animationStyle);
            }
            if (listener != null) {
                // Runs before the popup is shown; layoutResId is 0 when the content came from
                // setView(View).
                listener.onBindView(view, layoutResId);
            }
            // Example: level 0.5 with an activity context sets the window alpha to 0.5 at
            // create(), not at show. A non-activity context skips dimming. A dismiss listener that
            // the caller sets later replaces this one, and the alpha then stays at 0.5.
            if (level < 1f && context instanceof Activity) {
                dim((Activity) context, level);
                popup.setOnDismissListener(() -> dim((Activity) context, 1f));
            }
            return popup;
        }

        private static void dim(Activity activity, float alpha) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = alpha;
            activity.getWindow().setAttributes(params);
        }
    }
}
