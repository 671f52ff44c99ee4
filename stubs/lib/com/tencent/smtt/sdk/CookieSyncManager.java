// Stand-in for Tencent X5's CookieSyncManager: sync() flushes android.webkit.CookieManager.
package com.tencent.smtt.sdk;

import android.content.Context;

public final class CookieSyncManager {
    private static final CookieSyncManager INSTANCE = new CookieSyncManager();

    private CookieSyncManager() {
    }

    /** Nothing to set up over android.webkit; returns the single instance. */
    public static CookieSyncManager createInstance(Context context) {
        return INSTANCE;
    }

    public static CookieSyncManager getInstance() {
        return INSTANCE;
    }

    /** Writes the cookies to storage now. */
    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
