/*
 * RecyclerView calls getItemOffsets for each item. The offsets come only from the item's adapter
 * position and the grid's span count, and no state is kept between calls.
 */
package com.dorvotro.tyjr.weight;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a grid, in pixels: left and right edges, the gap between columns, top and bottom
 * edges and the gap between rows. Every column keeps the same width.
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int right;
    private final int columnGap;
    private final int top;
    private final int bottom;
    private final int rowGap;

    public CommonItemDecoration(int left, int right, int columnGap, int top, int bottom, int rowGap) {
        this.left = left;
        this.right = right;
        this.columnGap = columnGap;
        this.top = top;
        this.bottom = bottom;
        this.rowGap = rowGap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Any other layout manager counts as one column, which gives each item the full left and
        // right edges.
        int spans = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        // Every item is taken to fill one span, so an item's column is its position modulo the
        // span count.
        int column = position % spans;
        // Each cell gives up share = all horizontal space / spans. E.g. 3 columns, edges 10 and
        // gaps 10: share 40/3, so the cells get left 10, 6.7, 3.3 and right 3.3, 6.7, 10.
        float share = (left + right + (spans - 1) * columnGap) / (float) spans;
        // For the middle column of the example: left = 10 + 1 × (10 − 13.33) = 6.67, rounded to 7,
        // and right = 13 − 7 = 6. Left plus right equals round(share) in every column, which keeps
        // the columns equally wide.
        outRect.left = Math.round(left + column * (columnGap - share));
        outRect.right = Math.round(share) - outRect.left;
        // Only the first row, meaning positions below the span count, gets the top edge; every
        // later row gets the row gap above it.
        outRect.top = position < spans ? top : rowGap;
        // Integer division rounds down to the start of the last row. With 7 items in 3 columns, 6
        // / 3 × 3 = 6, so only item 6 gets the bottom edge; with 6 items the result is 3, so items
        // 3 to 5 get it.
        int lastRowStart = (parent.getAdapter().getItemCount() - 1) / spans * spans;
        outRect.bottom = position >= lastRowStart ? bottom : 0;
    }
}
