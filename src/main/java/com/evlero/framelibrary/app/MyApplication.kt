package com.evlero.framelibrary.app

import android.app.Application

import com.blankj.utilcode.util.Utils
import com.evlero.framelibrary.entities.AbsUser
import com.facebook.drawee.backends.pipeline.Fresco

open class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Fresco.initialize(this)
        Utils.init(this)
    }

    companion object {
        /** Appended to every request signature (requestCheck) and to password hashes. */
        const val salt = "hpb2019"

        /** The running application, for code that only needs an application context. */
        lateinit var instance: MyApplication

        /** The signed-in user, null when nobody is signed in. */
        @set:JvmName("assignUser")
        var user: AbsUser? = null

        fun setUser(user: AbsUser?) {
            this.user = user
        }

        /** The current user's id, read at call time; "" with no user. */
        val loginUserId: String
            get() = user?.getUserId() ?: ""

        fun checkUserLogin(): Boolean = loginUserId.isNotEmpty()
    }
}
