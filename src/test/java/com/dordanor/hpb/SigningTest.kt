/*
 * Sends the same CityList post in three ways and records each reply's code under a name. One is
 * signed, one goes through the plain JsonCallback, and one is signed and then altered. The
 * tampered post changes cityId in onStart after super.onStart, so what is sent no longer matches
 * what was signed. The test waits until all three answers are in.
 */
package com.dordanor.hpb

import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.utils.okgo.OkJsonCallBack
import com.evlero.framelibrary.utils.net.NetEntity
import com.evlero.framelibrary.utils.net.callback.JsonCallback
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Requests are signed by OkJsonCallBack (timeStamp + requestCheck) and the backend checks it. */
@RunWith(RobolectricTestRunner::class)
class SigningTest {
    private val codes = HashMap<String, Int>()
    private fun post(name: String, tamper: Boolean = false, signed: Boolean = true) {
        val request = OkGo.post<NetEntity<Any>>(Urls.cityList).params(mapOf("cityId" to "1"))
        // A reply with no body is recorded as -1, so every answer fills its slot and the wait can
        // end.
        val record = { r: Response<NetEntity<Any>> -> codes[name] = r.body()?.code ?: -1 }
        request.execute(if (!signed) object : JsonCallback<NetEntity<Any>>() {
            override fun onSuccess(r: Response<NetEntity<Any>>) = record(r)
        } else object : OkJsonCallBack<NetEntity<Any>>() {
            override fun onStart(request: Request<NetEntity<Any>, out Request<*, *>>?) {
                super.onStart(request)
                // The change comes after super.onStart, so the value sent differs from the one the
                // signature was computed over.
                if (tamper) request!!.params.urlParamsMap["cityId"] = listOf("2")
            }
            override fun onSuccess(r: Response<NetEntity<Any>>) = record(r)
        })
    }

    @Test fun signedRequestIsAccepted_unsignedOrTamperedIsRefused() {
        Host.backend
        post("signed"); post("unsigned", signed = false); post("tampered", tamper = true)
        Host.waitUntil { codes.size == 3 }
        assertEquals(mapOf("signed" to 200, "unsigned" to 401, "tampered" to 401), codes)
    }
}
