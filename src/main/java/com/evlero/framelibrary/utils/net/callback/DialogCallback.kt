package com.evlero.framelibrary.utils.net.callback

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context

import com.lzy.okgo.request.base.Request

/** A JsonCallback that shows a progress dialog while the request runs. */
abstract class DialogCallback<T>(private val context: Context) : JsonCallback<T>() {

    private var dialog: ProgressDialog? = null

    override fun onStart(request: Request<T, out Request<*, *>>?) {
        super.onStart(request)
        if (context is Activity && context.isFinishing) return
        try {
            dialog = ProgressDialog(context).apply {
                setProgressStyle(ProgressDialog.STYLE_SPINNER)
                setCanceledOnTouchOutside(false)
                setMessage("请求网络中...")
                show()
            }
        } catch (e: RuntimeException) {
            dialog = null // no window to show it in (not an activity context)
        }
    }

    override fun onFinish() {
        super.onFinish()
        try {
            dialog?.takeIf { it.isShowing }?.dismiss()
        } catch (e: RuntimeException) {
            // the activity's window is already gone
        }
        dialog = null
    }
}
