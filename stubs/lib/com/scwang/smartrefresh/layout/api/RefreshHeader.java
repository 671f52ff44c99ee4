// Stand-in for SmartRefreshLayout's RefreshHeader: a small working replacement written from this app's calls.
// This layout draws no header of its own, so the callbacks hand null for it.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
