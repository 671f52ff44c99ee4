// Stand-in for AndroidUtilCode's Utils: a small working replacement written from this app's calls.
package com.blankj.utilcode.util;

import android.annotation.SuppressLint;
import android.app.Application;

/** Holds the application for the context-free helpers in this package. */
public final class Utils {
    @SuppressLint("StaticFieldLeak")
    private static Application app;

    private Utils() {
    }

    /** Call once from Application.onCreate. */
    public static void init(Application application) {
        app = application;
    }

    /** The application given to init, or the running one when init was not called. */
    public static Application getApp() {
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        if (app == null) {
            throw new IllegalStateException("Utils.init(application) was not called");
        }
        return app;
    }
}
