// Stand-in for AndroidUtilCode's TimeUtils: a small working replacement written from this app's calls.
package com.blankj.utilcode.util;

public final class TimeUtils {
    private TimeUtils() {
    }

    /** The current time in milliseconds since the epoch. */
    public static long getNowMills() {
        return System.currentTimeMillis();
    }
}
