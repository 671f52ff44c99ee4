// Stand-in for Banner 1.4's OnBannerListener: a small working replacement written from this app's calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
