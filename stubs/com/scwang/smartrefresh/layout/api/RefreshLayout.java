/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), a library that can't be
 * had here: the layout as its listeners see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
