/*
 * Holds a pending call-phone permission request for a BaseActivity through a weak reference.
 * proceed asks the system for the permission array and request code stored in
 * BaseActivityPermissionsDispatcher, and grant passes the saved intent, request code and isService
 * flag to permissionCallPhone.
 */
package com.evlero.framelibrary.base

import android.content.Intent
import android.support.v4.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class BaseActivityPermissionCallPhonePermissionRequest(target: BaseActivity, private val intent: Intent?, private val requestCode: Int, private val isService: Boolean) : GrantableRequest {

    private val weakTarget: WeakReference<BaseActivity> = WeakReference<BaseActivity>(target)

    override fun proceed() {
        // If the activity has already been collected, the request is dropped without error.
        val target: BaseActivity = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, BaseActivityPermissionsDispatcher.PERMISSION_PERMISSIONCALLPHONE, BaseActivityPermissionsDispatcher.REQUEST_PERMISSIONCALLPHONE)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target: BaseActivity = weakTarget.get() ?: return
        target.permissionCallPhone(intent, requestCode, isService)
    }
}
