/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), a library that
 * can't be had here: the adapter base whose rows can be dragged to another place in the data.
 */
package com.chad.library.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }

    public int getViewHolderPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition() - getHeaderLayoutCount();
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Unlike the library, this has no range checks and calls no drag listener. It just moves
        // the item.
        mData.add(getViewHolderPosition(target), mData.remove(getViewHolderPosition(source)));
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
    }
}
