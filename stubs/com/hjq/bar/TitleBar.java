/*
 * Stand-in for TitleBar (com.hjq.bar), a library that can't be had here: a bar with a back
 * button on the left, the title in the middle and an optional text on the right, each reporting
 * its clicks to the OnTitleBarListener.
 */
package com.hjq.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // The real bar shows a back-arrow icon by default, while here it shows text.
        leftView = part(context, "返回", Gravity.START | Gravity.CENTER_VERTICAL, padding);
        titleView = part(context, "", Gravity.CENTER, padding);
        titleView.setTextSize(18);
        rightView = part(context, "", Gravity.END | Gravity.CENTER_VERTICAL, padding);
        leftView.setOnClickListener(v -> {
            if (listener != null) listener.onLeftClick(v);
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) listener.onTitleClick(v);
        });
        rightView.setOnClickListener(v -> {
            if (listener != null) listener.onRightClick(v);
        });
    }

    private TextView part(Context context, String text, int gravity, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setRightTitle(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    public TitleBar setRightColor(int color) {
        rightView.setTextColor(color);
        return this;
    }

    public TitleBar setRightSize(int unit, float size) {
        rightView.setTextSize(unit, size);
        return this;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }
}
