package com.evlero.framelibrary.observer

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * Watches content://sms/ and, on each change, hands the body of the newest inbox message to onSms
 * (on the main thread).
 */
class SmsContentObserver(context: Context, private val onSms: (String) -> Unit) : ContentObserver(Handler(Looper.getMainLooper())) {

    private val resolver = (context.applicationContext ?: context).contentResolver

    override fun onChange(selfChange: Boolean) {
        readLatestBody()?.let(onSms)
    }

    /** The newest inbox message's body; null when there is none or the provider can't be read. */
    fun readLatestBody(): String? = try {
        resolver.query(INBOX_URI, arrayOf("body"), null, null, "date desc")?.use { c ->
            if (c.moveToFirst()) c.getString(c.getColumnIndex("body").coerceAtLeast(0)) else null
        }
    } catch (e: Exception) {
        Log.w("SmsContentObserver", "can't read the SMS inbox", e)
        null
    }

    companion object {
        val SMS_URI: Uri = Uri.parse("content://sms/")
        val INBOX_URI: Uri = Uri.parse("content://sms/inbox")
    }
}
