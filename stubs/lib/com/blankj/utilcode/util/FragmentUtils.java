// Stand-in for AndroidUtilCode's FragmentUtils: a small working replacement written from this app's calls.
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class FragmentUtils {
    private FragmentUtils() {
    }

    /** Adds fragment to the container, tagged with its class name. */
    public static void add(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }
}
