// Stand-in for JPush's JPushInterface: no push service, so there is never a registration id.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() {
    }

    /** Always "" (not registered); context may be null. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
