package com.dordanor.hpb

import com.dordanor.hpb.utils.SharePrefesUtil
import com.evlero.framelibrary.app.MyApplication

/**
 * The kept court account, read from and written to SharePrefesUtil, so a court saved by
 * LoginCourtActivity survives a restart.
 */
object LocationConstants {

    var courtId: String
        get() = SharePrefesUtil.getString(MyApplication.instance, "courtId")
        set(value) = SharePrefesUtil.putString(MyApplication.instance, "courtId", value)

    var courtRole: String
        get() = SharePrefesUtil.getString(MyApplication.instance, "courtRole")
        set(value) = SharePrefesUtil.putString(MyApplication.instance, "courtRole", value)

    var channelType: String
        get() = SharePrefesUtil.getString(MyApplication.instance, "channelType")
        set(value) = SharePrefesUtil.putString(MyApplication.instance, "channelType", value)
}
