/*
 * Multi-layout RecyclerView adapter with drag support. Each item's view type comes from its
 * MultiItemEntity.getItemType(), and onCreateDefViewHolder inflates the layout registered for that
 * type through addItemType. Drag moves are passed to the base class only when both holders resolve
 * to a valid position.
 */
package com.dorvotro.tyjr.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class BaseMultiItemDragQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseItemDraggableAdapter<T ,K> {

    public BaseMultiItemDragQuickAdapter(List<T> data) {
        super(data);
    }

    /**
     * Creates the map on first use, and registering the same type again replaces its layout. At
     * least one call must come before view holders are created, since getLayoutId reads layouts
     * without a null check.
     */
    protected void addItemType(int type, @LayoutRes int layoutResId) {
        if (layouts == null) {
            layouts = new SparseArray<>();
        }
        layouts.put(type, layoutResId);
    }

    /**
     * set the layout resource for non-specific type.
     *
     * @param layoutResId layout resource id.
     */
    protected void setDefaultViewTypeLayout(@LayoutRes int layoutResId) {
        addItemType(DEFAULT_VIEW_TYPE, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        Object item = mData.get(position);
        // Items of type MultiItemEntity take their view type from getItemType(). A null item falls
        // back to DEFAULT_VIEW_TYPE.
        if (item instanceof MultiItemEntity) {
            return ((MultiItemEntity) item).getItemType();
        }
        return DEFAULT_VIEW_TYPE;
    }

    private SparseArray<Integer> layouts;

    /**
     * Evaluates to -255.
     */
    private static final int DEFAULT_VIEW_TYPE = -0xff;
    public static final int TYPE_NOT_FOUND = -404;

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    private int getLayoutId(int viewType) {
        // A type never registered yields TYPE_NOT_FOUND (-404), which is then passed on as the
        // layout id.
        return layouts.get(viewType, TYPE_NOT_FOUND);
    }

    @Override
    protected void convert(K helper, T item) {
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        int fromPosition = getViewHolderPosition(source);
        int toPosition = getViewHolderPosition(target);

        // getViewHolderPosition gives -1 for a holder without a valid position, and the move is
        // then skipped.
        if (fromPosition == -1 || toPosition == -1) {
            return;
        }
        super.onItemDragMoving(source, target);
    }
}
