/*
 * Signs each request with headers before the dialog callback's own start handling runs. The URL
 * parameters are joined by getRequestCheck, the time and MyApplication.salt are appended, and the
 * lowercase MD5 hex of that is sent as requestCheck.
 */
package com.dordanor.hpb.utils.okgo

import android.content.Context

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.TimeUtils
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.request.base.Request
import com.evlero.framelibrary.app.MyApplication
import com.evlero.framelibrary.utils.net.AbsNetBean
import com.evlero.framelibrary.utils.net.callback.DialogCallback

abstract class OkDialogCallBack<T : AbsNetBean>(context: Context) :
        DialogCallback<T>(context) {
    override fun onStart(request: Request<T, out Request<*, *>>?) {

        // One clock reading feeds both the hash and the timeStamp header, so the two match.
        val timeStamp=  TimeUtils.getNowMills()
        request?.headers("requestCheck", EncryptUtils.encryptMD5ToString(getRequestCheck(request?.params) + timeStamp + MyApplication.salt).toLowerCase())
        request?.headers("timeStamp", timeStamp.toString())

        super.onStart(request)
    }

    // Joins the url params, sorted by key, as key + first value
    private fun getRequestCheck(requestParams: HttpParams?): String {
        var check = ""
        requestParams?.let {
            it.urlParamsMap?.toSortedMap()?.forEach {
                // Params b=[2] and a=[1, 9] give "a1b2", with the 9 dropped; null params give "".
                check += it.key + it.value[0]
            }
        }
        return check
    }
}
