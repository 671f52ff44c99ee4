/*
 * Wraps each server call the app makes in one method: it builds form parameters, posts them
 * through OkGo and reports the decoded result to a caller-supplied listener. The calls cover
 * verification codes, the login variants, registration, password reset, home data, news and
 * auction lists with their filter lists, user info and push-token updates. Every method follows
 * the same path: fill a fresh HashMap, post it to a Urls endpoint, and in the callback pass `data`
 * to the listener when the body's `code` is 200, otherwise null. The only shared state is read,
 * not written: `MyApplication.loginUserId` for calls that need a user and the JPush registration
 * ID for calls that bind a device.
 */
package com.dordanor.hpb

import android.content.Context
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.dordanor.hpb.bean.Consult
import com.dordanor.hpb.bean.CourtLoginBean
import com.dordanor.hpb.bean.ListFilterBean
import com.dordanor.hpb.bean.MainBean
import com.dordanor.hpb.bean.TargetBean
import com.dordanor.hpb.bean.User
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.utils.SZWUtils
import com.dordanor.hpb.utils.okgo.OkDialogCallBack
import com.dordanor.hpb.utils.okgo.OkJsonCallBack
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlero.framelibrary.app.MyApplication
import com.evlero.framelibrary.utils.net.NetEntity

/**
 * Holds no fields of its own, so methods can be called in any order and concurrently; each call
 * gets its own parameter map and callback object, and results arrive only through the listener,
 * never as return values.
 */
object DataCtrlClass {

    /**
     * Requests a verification code for `phone`; `purpose` is sent unchanged, so the caller must
     * pass a value the server accepts for the flow in question.
     */
    fun getSecurityCode(context: Context?, phone: String, purpose: String, listener: (String?) -> Unit) {
        val map = HashMap<String, String>()
        map["mobile"] = phone
        map["purpose"] = purpose
        // When `context` is null nothing is posted and `listener` is never called, so callers must
        // not wait on it in that case; the same guard holds for every method here that wraps its
        // request in `context?.let`.
        context?.let {
            // `this` inside `let` is still the DataCtrlClass object, so every request from this
            // object carries the same OkGo tag, and cancelling by that tag stops all of them
            // together rather than one screen's calls.
            OkGo.post<NetEntity<String>>(Urls.verifyCode)
                    .params(map)
                    .tag(this)
                    .execute(object : OkDialogCallBack<NetEntity<String>>(it) {
                        override fun onSuccess(response: Response<NetEntity<String>>) {
                            // Unlike most methods, a 200 with null `data` becomes an empty string,
                            // so the caller can tell success from failure by null alone: a 200
                            // with no data yields "", while a code of 400 yields null.
                            if (response.body().code == 200) {
                                val data = response.body().data
                                listener(data ?: "")
                            } else {
                                listener(null)
                            }
                            // Runs after the listener for both success and failure codes, so the
                            // server message is shown even when the code was sent. It is not shown
                            // on a transport error, where only `onError` runs.
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show()
                        }

                        // `super.onError` runs before the listener, so whatever the base callback
                        // does on failure has already happened by the time the caller sees null.
                        override fun onError(response: Response<NetEntity<String>>) {
                            super.onError(response)
                            listener(null)
                        }
                    })
        }
    }

    //login
    fun login(context: Context?, mobile: String, pwd: String, listener: (String?) -> Unit) {
        // Logs in by phone and password and hands back the server's string `data` on code 200. On
        // any other code it shows the server message and passes null.
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        // The raw password is never sent; it goes through `SZWUtils.getMd5Pwd` first, and
        // register, forgetPwd and the other login variants apply the same step, so all of them
        // must stay in step for stored passwords to match.
        map["password"] = SZWUtils.getMd5Pwd(pwd)
        /*用户极光的registerId注册*/
        val registrationID = JPushInterface.getRegistrationID(context)
        // The registration ID is read before the null-context check, so it is fetched even when
        // the request is then skipped.
        map["jpushToken"] = registrationID

        context?.let {
            OkGo.post<NetEntity<String>>(Urls.login)
                    .params(map)
                    .tag(this)
                    .execute(object : OkDialogCallBack<NetEntity<String>>(it) {
                        override fun onSuccess(response: Response<NetEntity<String>>) {
                            // Only a non-200 code shows a toast here; a 200 passes `data` on
                            // silently, even if it is null.
                            if (response.body().code == 200) {
                                listener(response.body().data)
                            } else {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show()
                                listener(null)
                            }
                        }

                        override fun onError(response: Response<NetEntity<String>>) {
                            super.onError(response)
                            listener(null)
                        }
                    })
        }
    }

    //login
    fun loginCourt(context: Context?, mobile: String, pwd: String, listener: (CourtLoginBean?) -> Unit) {
        // Same request shape as `login`, but posts to `Urls.loginCourt` and decodes `data` as a
        // CourtLoginBean, so the listener receives a typed object instead of a string.
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["password"] = SZWUtils.getMd5Pwd(pwd)
        /*用户极光的registerId注册*/
        val registrationID = JPushInterface.getRegistrationID(context)
        map["jpushToken"] = registrationID

        context?.let {
            OkGo.post<NetEntity<CourtLoginBean>>(Urls.loginCourt)
                    .params(map)
                    .tag(this)
                    .execute(object : OkDialogCallBack<NetEntity<CourtLoginBean>>(it) {
                        override fun onSuccess(response: Response<NetEntity<CourtLoginBean>>) {
                            if (response.body().code == 200) {
                                listener(response.body().data)
                            } else {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show()
                                listener(null)
                            }
                        }

                        override fun onError(response: Response<NetEntity<CourtLoginBean>>) {
                            super.onError(response)
                            listener(null)
                        }
                    })
        }
    }





    //login
    fun loginNoDialog(context: Context?, mobile: String, pwd: String, listener: (String?) -> Unit) {
        // Same parameters and endpoint as `login`, but the request goes through OkJsonCallBack,
        // which takes no context. It never shows a toast: the caller learns of failure only
        // through a null.
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["password"] = SZWUtils.getMd5Pwd(pwd)
        /*用户极光的registerId注册*/
        val registrationID = JPushInterface.getRegistrationID(context)
        map["jpushToken"] = registrationID

        // There is no `context?.let` guard, so this request is posted and the listener is called
        // even when `context` is null.
        OkGo.post<NetEntity<String>>(Urls.login)
                .params(map)
                .tag(this)
                .execute(object : OkJsonCallBack<NetEntity<String>>() {
                    override fun onSuccess(response: Response<NetEntity<String>>) {
                        if (response.body().code == 200) {
                            listener(response.body().data)
                        } else {
                            listener(null)
                        }
                    }

                    override fun onError(response: Response<NetEntity<String>>) {
                        super.onError(response)
                        listener(null)
                    }
                })
    }

    //注册
    fun register(context: Context?, phone: String, code: String, pwd: String, listener: (String?) -> Unit) {
        // Sends phone, code, transformed password and JPush ID, and passes the string `data` on
        // code 200. No server message is shown in any outcome, so the caller must report failure
        // itself.
        val map = HashMap<String, String>()
        map["mobile"] = phone
        map["code"] = code
        map["password"] = SZWUtils.getMd5Pwd(pwd)
        /*用户极光的registerId注册*/
        val registrationID = JPushInterface.getRegistrationID(context)
        map["jpushToken"] = registrationID

        context?.let {
            OkGo.post<NetEntity<String>>(Urls.register)
                    .params(map)
                    .tag(this)
                    .execute(object : OkDialogCallBack<NetEntity<String>>(it) {
                        override fun onSuccess(response: Response<NetEntity<String>>) {
                            if (response.body().code == 200) {
                                val user = response.body().data
                                listener(user)
                            } else {
                                listener(null)
                            }
                        }

                        override fun onError(response: Response<NetEntity<String>>) {
                            super.onError(response)
                            listener(null)
                        }
                    })
        }
    }

    //忘记密码
    fun forgetPwd(context: Context?, phone: String, code: String, pwd: String, listener: (NetEntity<Unit>?) -> Unit) {
        // On success the listener gets the whole response body rather than `data`, because `data`
        // is typed Unit and carries nothing. The caller can read `message` or `code` from it.
        val map = HashMap<String, String>()
        map["mobile"] = phone
        map["code"] = code
        map["password"] = SZWUtils.getMd5Pwd(pwd)
        context?.let {
            OkGo.post<NetEntity<Unit>>(Urls.forgetPwd)
                    .params(map)
                    .tag(this)
                    .execute(object : OkDialogCallBack<NetEntity<Unit>>(it) {
                        override fun onSuccess(response: Response<NetEntity<Unit>>) {
                            if (response.body().code == 200) {
                                listener(response.body())
                            } else {
                                listener(null)
                            }
                            // The server message is shown after either outcome.
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show()
                        }

                        override fun onError(response: Response<NetEntity<Unit>>) {
                            super.onError(response)
                            listener(null)
                        }
                    })
        }
    }

    //首页信息
    fun home(context: Context?, listener: (MainBean?) -> Unit) {
        // `uid` is read from `MyApplication.loginUserId` at call time, so the request uses
        // whichever user is logged in when it is made, not when the screen was created.
        val map = HashMap<String, String>()
        map["uid"] = MyApplication.loginUserId
        context?.let {
            OkGo.post<NetEntity<MainBean>>(Urls.home)
                    .params(map)
                    .tag(this)
                    .execute(object : OkDialogCallBack<NetEntity<MainBean>>(it) {
                        override fun onSuccess(response: Response<NetEntity<MainBean>>) {
                            if (response.body().code == 200) {
                                listener(response.body().data)
                            } else {
                                listener(null)
                            }
                        }

                        override fun onError(response: Response<NetEntity<MainBean>>) {
                            super.onError(response)
                            listener(null)
                        }
                    })
        }
    }

    //资讯列表
    fun consultList(context: Context?, type: String, page: Int, listener: (ArrayList<Consult>?) -> Unit) {
        // Fetches one page of news items of the given `type` for the current user. `page` is sent
        // as decimal text, for example 3 becomes "3", and the page numbering base is whatever the
        // server expects.
        val map = HashMap<String, String>()
        map["uid"] = MyApplication.loginUserId
        map["type"] = type
        map["page"] = page.toString()
        context?.let {
            OkGo.post<NetEntity<ArrayList<Consult>>>(Urls.consultList)
                    .params(map)
                    .tag(this)
                    .execute(object : OkDialogCallBack<NetEntity<ArrayList<Consult>>>(it) {
                        override fun onSuccess(response: Response<NetEntity<ArrayList<Consult>>>) {
                            if (response.body().code == 200) {
                                listener(response.body().data)
                            } else {
                                listener(null)
                            }
                        }

                        override fun onError(response: Response<NetEntity<ArrayList<Consult>>>) {
                            super.onError(response)
                            listener(null)
                        }
                    })
        }
    }

    //城市列表 竞拍列表筛选
    fun cityList(context: Context?, listener: (ArrayList<ListFilterBean>?) -> Unit) {
        // The map stays empty, so the post carries no form parameters; it is built anyway so every
        // method uses the same request chain.
        val map = HashMap<String, String>()
        context?.let {
            OkGo.post<NetEntity<ArrayList<ListFilterBean>>>(Urls.cityList)
                    .params(map)
                    .tag(this)
                    .execute(object : OkDialogCallBack<NetEntity<ArrayList<ListFilterBean>>>(it) {
                        override fun onSuccess(response: Response<NetEntity<ArrayList<ListFilterBean>>>) {
                            if (response.body().code == 200) {
                                listener(response.body().data)
                            } else {
                                listener(null)
                            }
                        }

                        override fun onError(response: Response<NetEntity<ArrayList<ListFilterBean>>>) {
                            super.onError(response)
                            listener(null)
                        }
                    })
        }
    }
    //竞拍列表 竞拍列表筛选
    fun targetTypeList(context: Context?, listener: (ArrayList<ListFilterBean>?) -> Unit) {
        // Same empty-parameter pattern as `cityList`, aimed at `Urls.targetTypeList`; the result
        // list is passed through unchanged on code 200.
        val map = HashMap<String, String>()
        context?.let {
            OkGo.post<NetEntity<ArrayList<ListFilterBean>>>(Urls.targetTypeList)
                    .params(map)
                    .tag(this)
                    .execute(object : OkDialogCallBack<NetEntity<ArrayList<ListFilterBean>>>(it) {
                        override fun onSuccess(response: Response<NetEntity<ArrayList<ListFilterBean>>>) {
                            if (response.body().code == 200) {
                                listener(response.body().data)
                            } else {
                                listener(null)
                            }
                        }

                        override fun onError(response: Response<NetEntity<ArrayList<ListFilterBean>>>) {
                            super.onError(response)
                            listener(null)
                        }
                    })
        }
    }

    //竞拍列表 单价搜索
    fun targetPriceSiftList(context: Context?, listener: (ArrayList<ListFilterBean>?) -> Unit) {
        // Same empty-parameter pattern again, for `Urls.targetPriceSiftList`; no user id is sent,
        // so the result does not depend on who is logged in.
        val map = HashMap<String, String>()
        context?.let {
            OkGo.post<NetEntity<ArrayList<ListFilterBean>>>(Urls.targetPriceSiftList)
                    .params(map)
                    .tag(this)
                    .execute(object : OkDialogCallBack<NetEntity<ArrayList<ListFilterBean>>>(it) {
                        override fun onSuccess(response: Response<NetEntity<ArrayList<ListFilterBean>>>) {
                            if (response.body().code == 200) {
                                listener(response.body().data)
                            } else {
                                listener(null)
                            }
                        }

                        override fun onError(response: Response<NetEntity<ArrayList<ListFilterBean>>>) {
                            super.onError(response)
                            listener(null)
                        }
                    })
        }
    }
    //竞拍列表 法院搜索
    fun targetCourtList(context: Context?, cityId:String, listener: (ArrayList<ListFilterBean>?) -> Unit) {
        // Takes `cityId`, typically from a `cityList` result, and asks for the matching court
        // list.
        val map = HashMap<String, String>()
        map["cityId"] = cityId
        context?.let {
            OkGo.post<NetEntity<ArrayList<ListFilterBean>>>(Urls.targetCourtList)
                    .params(map)
                    .tag(this)
                    .execute(object : OkJsonCallBack<NetEntity<ArrayList<ListFilterBean>>>() {
                        override fun onSuccess(response: Response<NetEntity<ArrayList<ListFilterBean>>>) {
                            if (response.body().code == 200) {
                                listener(response.body().data)
                            } else {
                                listener(null)
                            }
                        }

                        override fun onError(response: Response<NetEntity<ArrayList<ListFilterBean>>>) {
                            super.onError(response)
                            listener(null)
                        }
                    })
        }
    }

    //竞拍列表
    fun targetList(context: Context?, search:String,cityId:String,typeId:String,priceSiftId:String,courtId:String,page: Int, listener: (ArrayList<TargetBean>?) -> Unit) {
        // Every filter is put in the map as given, so an empty string is still sent under its key
        // rather than omitted. The server must treat empty values as "no filter".
        val map = HashMap<String, String>()
        map["search"] = search
        map["cityId"] = cityId
        map["typeId"] = typeId
        map["priceSiftId"] = priceSiftId
        map["courtId"] = courtId
        map["uid"] = MyApplication.loginUserId
        // Paging follows `consultList`: `page` is turned into text, and the same filters with the
        // next page number fetch the following slice.
        map["page"] = page.toString()
        context?.let {
            OkGo.post<NetEntity<ArrayList<TargetBean>>>(Urls.targetList)
                    .params(map)
                    .tag(this)
                    .execute(object : OkDialogCallBack<NetEntity<ArrayList<TargetBean>>>(it) {
                        override fun onSuccess(response: Response<NetEntity<ArrayList<TargetBean>>>) {
                            if (response.body().code == 200) {
                                listener(response.body().data)
                            } else {
                                listener(null)
                            }
                        }

                        override fun onError(response: Response<NetEntity<ArrayList<TargetBean>>>) {
                            super.onError(response)
                            listener(null)
                        }
                    })
        }
    }

    //我的信息
    fun userInfo(context: Context?, listener: (User?) -> Unit) {
        // Posts to `Urls.userMain` with the current `uid` and passes the decoded User on code 200.
        // Otherwise it passes null without showing any message.
        val map = HashMap<String, String>()
        map["uid"] = MyApplication.loginUserId
        context?.let {
            OkGo.post<NetEntity<User>>(Urls.userMain)
                    .params(map)
                    .tag(this)
                    .execute(object : OkDialogCallBack<NetEntity<User>>(it) {
                        override fun onSuccess(response: Response<NetEntity<User>>) {
                            if (response.body().code == 200) {
                                listener(response.body().data)
                            } else {
                                listener(null)
                            }
                        }

                        override fun onError(response: Response<NetEntity<User>>) {
                            super.onError(response)
                            listener(null)
                        }
                    })
        }
    }

    //修改信息
    fun UpdateJpushToken(context: Context?,CourtId:String,CourtRole:String,ChannelType:String, listener: (String?) -> Unit) {
        // These keys use capitalised names (`CourtId`, `CourtRole`, `DeviceType`, `ChannelType`)
        // unlike the other requests, so they must match this endpoint's own spelling.
        val map = HashMap<String, String>()
        map["CourtId"] = CourtId
        map["CourtRole"] = CourtRole
        // `DeviceType` is fixed in code rather than taken from the caller, so every device sends
        // the same value here.
        map["DeviceType"] = "1"
        /*用户极光的registerId注册*/
        val registrationID = JPushInterface.getRegistrationID(context)
        map["jpushToken"] = registrationID
        // `ChannelType` is put in after `jpushToken`; order in a HashMap does not matter, so all
        // six values reach the server whatever the insertion order.
        map["ChannelType"] = ChannelType
        context?.let {
            OkGo.post<NetEntity<String>>(Urls.updateJpushToken)
                    .params(map)
                    .tag(this)
                    .execute(object : OkDialogCallBack<NetEntity<String>>(it) {
                        override fun onSuccess(response: Response<NetEntity<String>>) {
                            // Mirrors `login`: on code 200 the string `data` is passed on without
                            // a toast. On any other code the server message is shown before the
                            // listener gets null.
                            if (response.body().code == 200) {
                                listener(response.body().data)
                            } else {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show()
                                listener(null)
                            }
                        }

                        override fun onError(response: Response<NetEntity<String>>) {
                            super.onError(response)
                            listener(null)
                        }
                    })
        }
    }


}
