// Stands in for SmartRefreshLayout 1.x's OnLoadMoreListener (not served here): called when the content is pulled up far enough.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
