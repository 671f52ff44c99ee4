// Stand-in for FlycoTabLayout's OnTabSelectListener: a small working replacement written from this app's calls.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
