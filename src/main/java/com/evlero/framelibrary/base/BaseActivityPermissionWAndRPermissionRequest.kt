/*
 * Holds a pending WAndR permission request for a BaseActivity through a weak reference, and also
 * keeps a Runnable listener. proceed asks the system for the dispatcher's WAndR permission array
 * and request code, and grant passes the intent, request code, isService flag and listener to
 * permissionWAndR.
 */
package com.evlero.framelibrary.base

import android.content.Intent
import android.support.v4.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class BaseActivityPermissionWAndRPermissionRequest(target: BaseActivity, private val intent: Intent?, private val requestCode: Int, private val isService: Boolean, private val listener: Runnable) : GrantableRequest {

    private val weakTarget: WeakReference<BaseActivity> = WeakReference<BaseActivity>(target)

    override fun proceed() {
        val target: BaseActivity = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, BaseActivityPermissionsDispatcher.PERMISSION_PERMISSIONWANDR, BaseActivityPermissionsDispatcher.REQUEST_PERMISSIONWANDR)
    }

    override fun cancel() {
    }

    override fun grant() {
        // If the activity has been collected, the listener is never handed on.
        val target: BaseActivity = weakTarget.get() ?: return
        target.permissionWAndR(intent, requestCode, isService, listener)
    }
}
