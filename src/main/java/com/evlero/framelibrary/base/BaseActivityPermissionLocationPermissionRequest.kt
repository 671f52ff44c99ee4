/*
 * Holds a pending location permission request for a BaseActivity through a weak reference. proceed
 * asks the system for the dispatcher's location permission array and request code, and grant hands
 * the saved intent, request code and isService flag to permissionLocation.
 */
package com.evlero.framelibrary.base

import android.content.Intent
import android.support.v4.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class BaseActivityPermissionLocationPermissionRequest(target: BaseActivity, private val intent: Intent?, private val requestCode: Int, private val isService: Boolean) : GrantableRequest {

    private val weakTarget: WeakReference<BaseActivity> = WeakReference<BaseActivity>(target)

    override fun proceed() {
        // If the activity is gone, no system prompt is shown and nothing else happens.
        val target: BaseActivity = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, BaseActivityPermissionsDispatcher.PERMISSION_PERMISSIONLOCATION, BaseActivityPermissionsDispatcher.REQUEST_PERMISSIONLOCATION)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target: BaseActivity = weakTarget.get() ?: return
        target.permissionLocation(intent, requestCode, isService)
    }
}
