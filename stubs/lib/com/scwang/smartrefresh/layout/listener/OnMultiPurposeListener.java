// Stand-in for SmartRefreshLayout's OnMultiPurposeListener: a small working replacement written from this app's calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** offset: how far the content is pulled down (px); percent = offset / headerHeight (the refresh threshold). */
public interface OnMultiPurposeListener {
    void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);

    void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);
}
