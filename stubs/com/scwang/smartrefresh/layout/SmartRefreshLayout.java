/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), a library that can't be
 * had here: wraps its content view; pulling the content down at its top (refresh) or up at its end
 * (load more) past a threshold holds it there and calls the listener until finishRefresh() or
 * finishLoadMore(). Load more turns on with its listener unless set by hand, as in the library.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, this stub adds no header or footer view. Only the first child moves, by half
 * the finger's travel, and a release once that offset passes 60dp triggers the listener.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private final float threshold;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;
    private boolean dragging;
    private boolean busy;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finish();
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finish();
    }

    /**
     * Both finish methods end whatever is being held and put the content back at once. In the
     * library, each one ends only its own refresh or load-more state and animates back.
     */
    private RefreshLayout finish() {
        busy = false;
        content().setTranslationY(0);
        return this;
    }

    private View content() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (busy || content() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            dragging = dy > touchSlop && enableRefresh && !content().canScrollVertically(-1)
                    || dy < -touchSlop && enableLoadMore && !content().canScrollVertically(1);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && !onInterceptTouchEvent(ev)) {
            return !busy && content() != null;
        }
        float offset = (ev.getY() - downY) / 2;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            content().setTranslationY(offset);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            dragging = false;
            if (offset >= threshold && enableRefresh && refreshListener != null) {
                hold(threshold);
                refreshListener.onRefresh(this);
            } else if (offset <= -threshold && enableLoadMore && loadMoreListener != null) {
                hold(-threshold);
                loadMoreListener.onLoadMore(this);
            } else {
                finish();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            finish();
        }
        return true;
    }

    private void hold(float offset) {
        busy = true;
        content().setTranslationY(offset);
    }
}
