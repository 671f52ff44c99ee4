/*
 * Holds a pending camera permission request for a BaseActivity through a weak reference. proceed
 * asks the system for the dispatcher's camera permission array and request code, and grant hands
 * the saved intent, request code and isService flag to permissionCamera.
 */
package com.evlero.framelibrary.base

import android.content.Intent
import android.support.v4.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class BaseActivityPermissionCameraPermissionRequest(target: BaseActivity, private val intent: Intent?, private val requestCode: Int, private val isService: Boolean) : GrantableRequest {

    private val weakTarget: WeakReference<BaseActivity> = WeakReference<BaseActivity>(target)

    override fun proceed() {
        val target: BaseActivity = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, BaseActivityPermissionsDispatcher.PERMISSION_PERMISSIONCAMERA, BaseActivityPermissionsDispatcher.REQUEST_PERMISSIONCAMERA)
    }

    override fun cancel() {
    }

    override fun grant() {
        // A collected activity makes grant a silent no-op, so permissionCamera is never called.
        val target: BaseActivity = weakTarget.get() ?: return
        target.permissionCamera(intent, requestCode, isService)
    }
}
