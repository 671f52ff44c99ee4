/*
 * Holds a pending SMS permission request for a BaseActivity through a weak reference. proceed asks
 * the system for the dispatcher's SMS permission array and request code, and grant hands the saved
 * intent, request code and isService flag to permissionSMS.
 */
package com.evlero.framelibrary.base

import android.content.Intent
import android.support.v4.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class BaseActivityPermissionSMSPermissionRequest(target: BaseActivity, private val intent: Intent?, private val requestCode: Int, private val isService: Boolean) : GrantableRequest {

    private val weakTarget: WeakReference<BaseActivity> = WeakReference<BaseActivity>(target)

    override fun proceed() {
        val target: BaseActivity = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, BaseActivityPermissionsDispatcher.PERMISSION_PERMISSIONSMS, BaseActivityPermissionsDispatcher.REQUEST_PERMISSIONSMS)
    }

    override fun cancel() {
    }

    override fun grant() {
        // A collected activity means permissionSMS is skipped without any error.
        val target: BaseActivity = weakTarget.get() ?: return
        target.permissionSMS(intent, requestCode, isService)
    }
}
