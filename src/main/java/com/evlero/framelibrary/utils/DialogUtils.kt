/*
 * DialogUtils.Call shows a confirm dialog, and on confirm sends an ACTION_CALL intent for tel:tele
 * through the call-phone permission check. Passing requestCode -1 and isService false makes
 * BaseActivity.launch use a plain startActivity.
 */
package com.evlero.framelibrary.utils

import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog

import com.evlero.framelibrary.base.BaseActivity
import com.evlero.framelibrary.base.BaseActivityPermissionsDispatcher

object DialogUtils {

    /** Asks whether to call tele; on confirm, calls it through the call-phone permission. */
    fun Call(activity: BaseActivity, tele: String) {
        AlertDialog.Builder(activity)
                .setTitle("拨打电话")
                .setMessage("确定拨打 $tele ?")
                .setNegativeButton("取消", null)
                .setPositiveButton("拨打") { _, _ ->
                    BaseActivityPermissionsDispatcher.permissionCallPhoneWithPermissionCheck(activity, Intent(Intent.ACTION_CALL, Uri.parse("tel:$tele")), -1, false)
                }
                .show()
    }
}
