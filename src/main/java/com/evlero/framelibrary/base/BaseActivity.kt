/*
 * Base activity that inflates its layout in onCreate and then calls initToolbar() and init(), in
 * that order. Its permission methods start an intent as a service, as an activity for a result, or
 * as a plain activity, once BaseActivityPermissionsDispatcher lets them run. Permission answers
 * are handed back to that dispatcher.
 */
package com.evlero.framelibrary.base

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    /** This activity, for code that wants a Context or an Activity. */
    val mContext: BaseActivity
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set first, because initToolbar() and init() in subclasses look
        // up their views with findViewById.
        setContentView(setInflateId())
        initToolbar()
        init()
    }

    /** The layout to inflate as content view. */
    protected abstract fun setInflateId(): Int

    /** Called once the content view is set. */
    protected abstract fun initToolbar()

    /** Called after initToolbar(). */
    protected open fun init() {}

    // The methods below run once their permission is granted (BaseActivityPermissionsDispatcher).

    fun permissionCallPhone(intent: Intent?, requestCode: Int, isService: Boolean) = launch(intent, requestCode, isService)

    fun permissionCamera(intent: Intent?, requestCode: Int, isService: Boolean) = launch(intent, requestCode, isService)

    fun permissionLocation(intent: Intent?, requestCode: Int, isService: Boolean) = launch(intent, requestCode, isService)

    fun permissionSMS(intent: Intent?, requestCode: Int, isService: Boolean) = launch(intent, requestCode, isService)

    /**
     * The listener runs after launch even when intent is null and nothing is started.
     */
    fun permissionWAndR(intent: Intent?, requestCode: Int, isService: Boolean, listener: Runnable) {
        launch(intent, requestCode, isService)
        listener.run()
    }

    /**
     * isService is checked before requestCode. A negative code, such as the -1 from
     * DialogUtils.Call, falls through to a plain startActivity. A null intent starts nothing.
     */
    private fun launch(intent: Intent?, requestCode: Int, isService: Boolean) {
        when {
            intent == null -> return
            isService -> startService(intent)
            requestCode >= 0 -> startActivityForResult(intent, requestCode)
            else -> startActivity(intent)
        }
    }

    /**
     * Without this forwarding, a request waiting in the dispatcher's pending map would never be
     * granted or cancelled.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        BaseActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults)
    }
}
