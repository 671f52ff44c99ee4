package com.evlero.framelibrary.utils

import android.app.Activity
import android.content.Context
import android.widget.EditText

import com.evlero.framelibrary.base.BaseActivity
import com.evlero.framelibrary.base.BaseActivityPermissionsDispatcher
import com.evlero.framelibrary.observer.SmsContentObserver

object SZWUtils {

    /**
     * Watches incoming SMS for activity and hands each new message body to onSms; asks for the SMS
     * permission when activity is a BaseActivity. The caller unregisters the observer.
     */
    fun registerSMS(activity: Activity, onSms: (String) -> Unit): SmsContentObserver {
        if (activity is BaseActivity) BaseActivityPermissionsDispatcher.permissionSMSWithPermissionCheck(activity, null, -1, false)
        val observer = SmsContentObserver(activity, onSms)
        activity.contentResolver.registerContentObserver(SmsContentObserver.SMS_URI, true, observer)
        return observer
    }

    /**
     * An SMS handler that puts the first code of exactly length digits of a message into editText;
     * SmsContentObserver calls it on the main thread.
     */
    fun patternCode(context: Context, editText: EditText, length: Int): (String) -> Unit {
        val pattern = Regex("(?<!\\d)\\d{$length}(?!\\d)")
        return { body ->
            pattern.find(body)?.value?.let { code ->
                editText.setText(code)
                editText.setSelection(code.length)
            }
        }
    }
}
