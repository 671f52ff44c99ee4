package com.dordanor.hpb.utils

import android.content.Context

/**
 * Small key/value store kept in one SharedPreferences file.
 */
object SharePrefesUtil {

    private const val FILE_NAME = "hpb_share_data"

    fun putString(context: Context?, key: String, value: String) {
        context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                ?.edit()
                ?.putString(key, value)
                ?.apply()
    }

    /**
     * Returns "" when nothing is stored under key.
     */
    fun getString(context: Context?, key: String): String {
        return context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                ?.getString(key, "") ?: ""
    }
}
