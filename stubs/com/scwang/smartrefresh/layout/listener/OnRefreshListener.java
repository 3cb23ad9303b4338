/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), a library that can't be
 * had here: told when the content is pulled down far enough to refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
