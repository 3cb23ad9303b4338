/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), a library that can't be
 * had here: told when the content is pulled up far enough to load more.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
