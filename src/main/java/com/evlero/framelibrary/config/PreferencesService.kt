/*
 * Every value lives in one private preferences file. Writes use apply(), so they are committed
 * asynchronously.
 */
package com.evlero.framelibrary.config

import android.content.Context
import android.content.SharedPreferences

/**
 * Small SharedPreferences store: the saved login account and the start times of code countdowns.
 */
object PreferencesService {
    private const val FILE = "framelibrary_config"
    private const val KEY_ACCOUNT = "account"
    private const val KEY_PWD = "pwd"
    /**
     * The prefix keeps countdown keys apart from the account keys in the same file.
     */
    private const val TIMER_PREFIX = "downTimer_"

    private fun prefs(context: Context): SharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun saveAccount(context: Context, account: String, pwd: String) {
        prefs(context).edit().putString(KEY_ACCOUNT, account).putString(KEY_PWD, pwd).apply()
    }

    /**
     * Both getters return null, not "", when no account has been saved.
     */
    fun getAccountKey(context: Context): String? = prefs(context).getString(KEY_ACCOUNT, null)

    fun getAccountValue(context: Context): String? = prefs(context).getString(KEY_PWD, null)

    /**
     * Whatever time the caller passes is stored as-is under the prefixed key. getDownTimer reads
     * it back, or 0 if nothing was stored.
     */
    fun setDownTimer(context: Context, key: String, time: Long) {
        prefs(context).edit().putLong(TIMER_PREFIX + key, time).apply()
    }

    /** 0 when no countdown was started under key. */
    fun getDownTimer(context: Context, key: String): Long = prefs(context).getLong(TIMER_PREFIX + key, 0L)
}
