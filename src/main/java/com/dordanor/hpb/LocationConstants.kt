package com.dordanor.hpb

import android.content.Context
import com.dordanor.hpb.utils.SharePrefesUtil
import com.evlero.framelibrary.app.MyApplication

/**
 * The kept court account. Each value is read from SharePrefesUtil with the application context, so
 * a court saved by LoginCourtActivity survives a restart; an assignment also writes it back there.
 * Without an application (no context yet) the values live in memory only.
 */
object LocationConstants {

    private const val KEY_COURT_ID = "courtId"
    private const val KEY_COURT_ROLE = "courtRole"
    private const val KEY_CHANNEL_TYPE = "channelType"

    private val memory = HashMap<String, String>()

    var courtId: String
        get() = read(KEY_COURT_ID)
        set(value) = write(KEY_COURT_ID, value)

    var courtRole: String
        get() = read(KEY_COURT_ROLE)
        set(value) = write(KEY_COURT_ROLE, value)

    var channelType: String
        get() = read(KEY_CHANNEL_TYPE)
        set(value) = write(KEY_CHANNEL_TYPE, value)

    private fun context(): Context? {
        return try {
            MyApplication.instance
        } catch (e: Exception) {
            null
        }
    }

    private fun read(key: String): String {
        val context = context() ?: return memory[key] ?: ""
        return SharePrefesUtil.getString(context, key)
    }

    private fun write(key: String, value: String) {
        memory[key] = value
        SharePrefesUtil.putString(context(), key, value)
    }
}
