/*
 * Each ...WithPermissionCheck call goes through check(). If every permission in its array is
 * already held, the matching BaseActivity method runs at once. Otherwise a GrantableRequest is
 * built and kept in pending under the request code while the user is asked. BaseActivity forwards
 * the system's answer to onRequestPermissionsResult, which takes the request out of pending and
 * grants or cancels it.
 */
package com.evlero.framelibrary.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import permissions.dispatcher.GrantableRequest

/**
 * Runs BaseActivity's permission methods once their permissions are granted, in the manner of
 * PermissionsDispatcher's generated code.
 */
object BaseActivityPermissionsDispatcher {

    /**
     * These codes are both the keys of pending and the codes passed to requestPermissions, so each
     * must stay distinct for answers to reach the right request.
     */
    const val REQUEST_PERMISSIONCALLPHONE: Int = 0
    const val REQUEST_PERMISSIONCAMERA: Int = 1
    const val REQUEST_PERMISSIONLOCATION: Int = 2
    const val REQUEST_PERMISSIONSMS: Int = 3
    const val REQUEST_PERMISSIONWANDR: Int = 4

    val PERMISSION_PERMISSIONCALLPHONE: Array<String> = arrayOf(Manifest.permission.CALL_PHONE)
    val PERMISSION_PERMISSIONCAMERA: Array<String> = arrayOf(Manifest.permission.CAMERA)
    /**
     * Both location permissions must be held. Granted means every entry in the array is granted,
     * not just one of them.
     */
    val PERMISSION_PERMISSIONLOCATION: Array<String> = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val PERMISSION_PERMISSIONSMS: Array<String> = arrayOf(Manifest.permission.READ_SMS)
    val PERMISSION_PERMISSIONWANDR: Array<String> = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** The request waiting for the user's answer, by request code. */
    private val pending = HashMap<Int, GrantableRequest>()

    /**
     * The first lambda is the direct call used when the permissions are already held. The second
     * builds the request that waits for the user's answer.
     */
    fun permissionCallPhoneWithPermissionCheck(target: BaseActivity, intent: Intent?, requestCode: Int, isService: Boolean) =
            check(target, PERMISSION_PERMISSIONCALLPHONE, REQUEST_PERMISSIONCALLPHONE, { target.permissionCallPhone(intent, requestCode, isService) }) {
                BaseActivityPermissionCallPhonePermissionRequest(target, intent, requestCode, isService)
            }

    fun permissionCameraWithPermissionCheck(target: BaseActivity, intent: Intent?, requestCode: Int, isService: Boolean) =
            check(target, PERMISSION_PERMISSIONCAMERA, REQUEST_PERMISSIONCAMERA, { target.permissionCamera(intent, requestCode, isService) }) {
                BaseActivityPermissionCameraPermissionRequest(target, intent, requestCode, isService)
            }

    fun permissionLocationWithPermissionCheck(target: BaseActivity, intent: Intent?, requestCode: Int, isService: Boolean) =
            check(target, PERMISSION_PERMISSIONLOCATION, REQUEST_PERMISSIONLOCATION, { target.permissionLocation(intent, requestCode, isService) }) {
                BaseActivityPermissionLocationPermissionRequest(target, intent, requestCode, isService)
            }

    fun permissionSMSWithPermissionCheck(target: BaseActivity, intent: Intent?, requestCode: Int, isService: Boolean) =
            check(target, PERMISSION_PERMISSIONSMS, REQUEST_PERMISSIONSMS, { target.permissionSMS(intent, requestCode, isService) }) {
                BaseActivityPermissionSMSPermissionRequest(target, intent, requestCode, isService)
            }

    fun permissionWAndRWithPermissionCheck(target: BaseActivity, intent: Intent?, requestCode: Int, isService: Boolean, listener: Runnable) =
            check(target, PERMISSION_PERMISSIONWANDR, REQUEST_PERMISSIONWANDR, { target.permissionWAndR(intent, requestCode, isService, listener) }) {
                BaseActivityPermissionWAndRPermissionRequest(target, intent, requestCode, isService, listener)
            }

    /** Hands the answer to the pending request of requestCode: granted when every permission was. */
    fun onRequestPermissionsResult(target: BaseActivity, requestCode: Int, grantResults: IntArray) {
        // Removing the request means it is answered at most once. A code with nothing pending is
        // ignored.
        val request = pending.remove(requestCode) ?: return
        // An empty grantResults counts as a cancel. For location, [GRANTED, DENIED] also cancels,
        // because all() fails on the second entry.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) request.grant()
        else request.cancel()
    }

    private fun check(target: BaseActivity, permissions: Array<String>, requestCode: Int, granted: () -> Unit, request: () -> GrantableRequest) {
        // Nothing is stored in this case, so no answer is expected later.
        if (permissions.all { ContextCompat.checkSelfPermission(target, it) == PackageManager.PERMISSION_GRANTED }) {
            granted()
            return
        }
        val pendingRequest = request()
        // The request is stored before asking. A second check with the same code while one is
        // waiting replaces the first, and only the newer request gets the answer.
        pending[requestCode] = pendingRequest
        // When any permission needs a rationale, the request's proceed() is called instead of
        // asking the system directly here.
        if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(target, it) }) pendingRequest.proceed()
        else ActivityCompat.requestPermissions(target, permissions, requestCode)
    }
}
