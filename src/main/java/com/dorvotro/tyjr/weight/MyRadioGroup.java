/*
 * onFinishInflate walks the inflated tree once and hooks every RadioButton, however deeply nested.
 * When a button becomes checked it calls check, which records the id in mCheckedId, walks the tree
 * again to set each button checked exactly when its id matches, and tells the listener. mCheckedId
 * is the only shared state, and it is what stops that walk from re-entering itself.
 */
package com.dorvotro.tyjr.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit at any depth inside it: checking one unchecks the
 * others and tells the listener, as android.widget.RadioGroup does for direct children.
 */
public class MyRadioGroup extends LinearLayout {

    private int mCheckedId = View.NO_ID;
    private OnCheckedChangeListener mListener;

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only buttons present after inflation are hooked; buttons added later never report to the
        // group.
        bind(this);
    }

    private void bind(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // This takes the button's single checked-change slot. A listener set on the button
            // later would replace this one and cut the button off from the group.
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener((button, isChecked) -> {
                    if (isChecked) {
                        check(button.getId());
                    }
                });
            } else if (child instanceof ViewGroup) {
                bind((ViewGroup) child);
            }
        }
    }

    private void setChecked(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Setting the chosen button again fires its listener, which calls check with an id
            // already equal to mCheckedId, so check returns at once. Unchecked buttons report
            // false, which is ignored.
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == id);
            } else if (child instanceof ViewGroup) {
                setChecked((ViewGroup) child, id);
            }
        }
    }

    /** Checks the button with this id; the listener hears of it unless it was already checked. */
    public void check(int id) {
        if (id == mCheckedId) {
            return;
        }
        // mCheckedId must be set before the walk, or the re-entered check would run the walk and
        // the listener again. Example: tap B while A is checked; check(B) records B, unchecks A,
        // and the listener hears of B once.
        mCheckedId = id;
        setChecked(this, id);
        if (mListener != null) {
            mListener.onCheckedChanged(this, id);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }
}
