/*
 * Stand-in for NiceSpinner (org.angmarch.views), a library that can't be had here: a TextView that
 * shows the selected item of its data source; a click opens the items in a list popup, and the pick
 * becomes the selection and is reported with its position in the data source. Setting the selected
 * index by code reports nothing, as in the library.
 */
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {

    private final ListPopupWindow popup;
    private List<?> items = new ArrayList<>();
    private int selectedIndex;
    private OnSpinnerItemSelectedListener listener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library, this stub draws no arrow beside the text.
        setClickable(true);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            setSelectedIndex(position);
            if (listener != null) {
                listener.onItemSelected(this, view, position, id);
            }
        });
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (isEnabled() && !items.isEmpty()) {
            popup.show();
        }
        return handled;
    }

    public <T> void attachDataSource(List<T> list) {
        items = list;
        // The popup lists every item, the selected one included, whereas the library's popup
        // leaves the selected item out.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, list));
        if (!list.isEmpty()) {
            setSelectedIndex(0);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        setText(String.valueOf(items.get(position)));
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }
}
