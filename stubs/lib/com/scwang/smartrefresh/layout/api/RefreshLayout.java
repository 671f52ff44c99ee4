// Stand-in for SmartRefreshLayout's RefreshLayout: a small working replacement written from this app's calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setOnRefreshListener(OnRefreshListener listener);

    void setOnMultiPurposeListener(OnMultiPurposeListener listener);

    void setEnableLoadmore(boolean enable);

    void autoRefresh();

    void finishRefresh();

    boolean isRefreshing();
}
