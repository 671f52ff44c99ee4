/*
 * Adds the same signing headers as the dialog callback, but on top of the plain JSON callback. The
 * hash input is the sorted URL parameters, then the millisecond time, then MyApplication.salt, and
 * the lowercase MD5 hex goes out as requestCheck.
 */
package com.dordanor.hpb.utils.okgo

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.TimeUtils
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.request.base.Request
import com.evlero.framelibrary.app.MyApplication
import com.evlero.framelibrary.utils.net.AbsNetBean
import com.evlero.framelibrary.utils.net.callback.JsonCallback

abstract class OkJsonCallBack <T : AbsNetBean> : JsonCallback<T>()  {
    override fun onStart(request: Request<T, out Request<*, *>>?) {

        val timeStamp=  TimeUtils.getNowMills()
        // The time is part of the hash, so changing the timeStamp header breaks the check.
        request?.headers("requestCheck", EncryptUtils.encryptMD5ToString(getRequestCheck(request?.params) + timeStamp + MyApplication.salt).toLowerCase())
        request?.headers("timeStamp", timeStamp.toString())
        super.onStart(request)
    }

    // Joins the url params, sorted by key, as key + first value
    private fun getRequestCheck(requestParams: HttpParams?): String {
        var check = ""
        requestParams?.let {
            it.urlParamsMap?.toSortedMap()?.forEach {
                // Each key contributes only its first value, so the order of extra values never
                // changes the result.
                check += it.key + it.value[0]
            }
        }
        return check
    }
}
