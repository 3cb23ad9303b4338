/*
 * Draws the stock horizontal bar first, then paints the whole-number percentage centred over it on
 * every draw. Text size and position follow the view's current height, so the label scales with
 * the bar.
 */
package com.dorvotro.tyjr.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with its percentage written across the middle, e.g. "37%".
 */
public class CustomHorizontalProgres extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomHorizontalProgres(Context context) {
        this(context, null);
    }

    public CustomHorizontalProgres(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CustomHorizontalProgres(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF333333);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text is 80% of the bar height, so a 40 px bar gets 32 px text.
        paint.setTextSize(getHeight() * 0.8f);
        // Integer division truncates: progress 1 of max 3 gives 33. The baseline formula centres
        // the glyphs vertically because ascent is negative. For example, height 40, ascent -30 and
        // descent 8 give a baseline of (40 + 30 - 8) / 2 = 31.
        canvas.drawText(getProgress() * 100 / getMax() + "%", getWidth() / 2f,
                (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
    }
}
