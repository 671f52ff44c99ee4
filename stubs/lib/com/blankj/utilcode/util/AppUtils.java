// Stand-in for AndroidUtilCode's AppUtils: a small working replacement written from this app's calls.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.pm.PackageInfo;

public final class AppUtils {
    private AppUtils() {
    }

    /** This app's versionName, or "" when it has none. */
    public static String getAppVersionName() {
        try {
            Application app = Utils.getApp();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
