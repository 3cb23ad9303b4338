/*
 * Adds nothing to ViewPager except the constructor that layout inflation uses.
 */
package com.dorvotro.tyjr.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager of zoomable pictures.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
