/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), a library that can't be had here: a
 * dialog with a cancel and a submit button over a year/month/day picker; submit reports the picked
 * date (with the current time of day) and the submit button, then closes. The dialog keeps the last
 * pick between shows.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final Dialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, String cancelText, String submitText) {
        // Shows as a plain Dialog here, whereas the real picker by default slides up inside the
        // activity's decor view.
        dialog = new Dialog(context);
        DatePicker picker = new DatePicker(context);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(bar, cancelText);
        TextView submit = button(bar, submitText);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            listener.onTimeSelect(calendar.getTime(), v);
            dialog.dismiss();
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(picker);
        dialog.setContentView(root);
    }

    private static TextView button(LinearLayout bar, String text) {
        TextView view = new TextView(bar.getContext());
        view.setText(text);
        int padding = (int) (12 * bar.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        bar.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void show() {
        dialog.show();
    }
}
