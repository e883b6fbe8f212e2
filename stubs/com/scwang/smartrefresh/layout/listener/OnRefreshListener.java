// Stands in for SmartRefreshLayout 1.x's OnRefreshListener (not served here): called when the content is pulled down far enough.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
