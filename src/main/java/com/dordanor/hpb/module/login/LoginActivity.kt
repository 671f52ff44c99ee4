/*
 * Login screen: it prefills the saved phone and password, checks the input when the login button
 * is tapped, and passes the credentials to DataCtrlClass.login. When login returns a non-null
 * user, loginSuccess runs after a 500 ms delay. It posts the user id to Urls.after_login, saves
 * the account and sets MyApplication.user. It then either starts the activity named in the
 * "Intent_ClassName" extra with request code 100, or finishes with RESULT_LOGIN_OK.
 * onActivityResult closes this screen with RESULT_LOGIN_OK once that activity returns, or when any
 * child screen returns RESULT_LOGIN_OK.
 */
package com.dordanor.hpb.module.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dordanor.hpb.DataCtrlClass
import com.dordanor.hpb.R
import com.dordanor.hpb.bean.User
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.utils.SZWUtils
import com.flyco.roundview.RoundTextView
import com.github.mmin18.widget.RealtimeBlurView
import com.evlero.framelibrary.app.MyApplication
import com.evlero.framelibrary.base.BaseActivity
import com.evlero.framelibrary.config.PreferencesService
import com.evlero.framelibrary.utils.StatusBarUtil
import com.evlero.framelibrary.utils.StringUtil
import com.evlero.framelibrary.view.ClearWriteEditText
import com.tencent.smtt.sdk.WebView

class LoginActivity : BaseActivity(), View.OnClickListener {


    override fun setInflateId(): Int {
        return R.layout.activity_login
    }

    override fun initToolbar() {
        val mTitle = findViewById<TextView>(R.id.mTitle)
        mTitle.text = ""
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        // With the navigation icon removed there is no up arrow, so the back key is the way to
        // leave, and it reports RESULT_LOGIN_CANCELED.
        toolbar.navigationIcon = null
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)

        StatusBarUtil.setPaddingSmart(this, findViewById<RealtimeBlurView>(R.id.blurView))
        // The blur view is padded for the status bar like the toolbar, but it starts fully
        // transparent.
        findViewById<RealtimeBlurView>(R.id.blurView).alpha = 0f
    }

    override fun init() {
        val edPhone = findViewById<ClearWriteEditText>(R.id.ed_phone)
        // These stored values are the ones loginSuccess saves, so the last successful credentials
        // show up again.
        edPhone.setText(PreferencesService.getAccountKey(this))
        val edPwd = findViewById<ClearWriteEditText>(R.id.ed_pwd)
        edPwd.setText(PreferencesService.getAccountValue(this))

        findViewById<RoundTextView>(R.id.bt_login).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_forgetPwd).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_register).setOnClickListener(this)

        //第一次进activity默认第一个控件获得焦点
        findViewById<ImageView>(R.id.imageView).isFocusable = true
        findViewById<ImageView>(R.id.imageView).isFocusableInTouchMode = true
        // The image view takes focus so that neither edit text starts focused.
        findViewById<ImageView>(R.id.imageView).requestFocus()
    }

    /**
     * Each check runs in order, and only the first failure is reported; an empty phone number only
     * shakes, with no toast.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<RoundTextView>(R.id.bt_login)) {
            // Trimming with it <= ' ' drops spaces and control characters, so "   " counts as
            // empty, while the format check below gets the untrimmed text.
            if (TextUtils.isEmpty(findViewById<ClearWriteEditText>(R.id.ed_phone).text.toString().trim { it <= ' ' })) {
                findViewById<ClearWriteEditText>(R.id.ed_phone).setShakeAnimation()
            } else if (!StringUtil.isPhone(findViewById<ClearWriteEditText>(R.id.ed_phone).text.toString())) {
                findViewById<ClearWriteEditText>(R.id.ed_phone).setShakeAnimation()
                Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show()
            } else if (TextUtils.isEmpty(findViewById<ClearWriteEditText>(R.id.ed_pwd).text.toString().trim { it <= ' ' })) {
                findViewById<ClearWriteEditText>(R.id.ed_pwd).setShakeAnimation()
                Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show()
            } else {
                // A null userInfo does nothing, so the screen simply stays open.
                DataCtrlClass.login(this, findViewById<ClearWriteEditText>(R.id.ed_phone).text.toString(),
                        findViewById<ClearWriteEditText>(R.id.ed_pwd).text.toString()) { userInfo ->
                    if (null != userInfo) {
                        // Both fields are read again when the delay ends, so any edit made during
                        // those 500 ms is what gets saved.
                        findViewById<ClearWriteEditText>(R.id.ed_phone).postDelayed({ loginSuccess(this@LoginActivity, findViewById<ClearWriteEditText>(R.id.ed_phone).text.toString(), findViewById<ClearWriteEditText>(R.id.ed_pwd).text.toString(), User(userInfo)) }, 500)
                    }
                }
            }
        } else if (v == findViewById<TextView>(R.id.bt_forgetPwd)) {
            startActivityForResult(Intent(this, ForgetPwdActivity::class.java), 200)
        } else if (v == findViewById<TextView>(R.id.bt_register)) {
            // putExtras copies this screen's extras, including Intent_ClassName, to the register
            // screen.
            startActivityForResult(Intent(this, RegisterActivity::class.java).putExtras(intent), 200)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            // This runs only on ACTION_DOWN; focus then moves back to the image view, just as in
            // init.
            if (SZWUtils.isShouldHideKeyboard(v, ev)) {
                val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                im.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                findViewById<ImageView>(R.id.imageView).isFocusable = true
                findViewById<ImageView>(R.id.imageView).isFocusableInTouchMode = true
                findViewById<ImageView>(R.id.imageView).requestFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // The result is set before finish so that the caller receives the cancel code.
        setResult(RESULT_LOGIN_CANCELED)
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom)
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 100 is the activity started by loginSuccess, so any result from it closes this
        // screen and passes its data on; children started with 200 close it only with
        // RESULT_LOGIN_OK.
        if (requestCode == 100 || resultCode == RESULT_LOGIN_OK) {
            setResult(RESULT_LOGIN_OK, data)
            finish()
        }
    }

    companion object {
        const val RESULT_LOGIN_OK = 2000
        const val RESULT_LOGIN_CANCELED = 3000


        /**
         * context must be the login activity, because its own intent is read and reused here.
         */
        fun loginSuccess(context: Activity, mobile: String, pwd: String, user: User?) {

            val webView = WebView(context)

            // For a user with id 42 the body is "uid=42"; a null user gives "uid=null".
            webView.postUrl(Urls.after_login, ("uid=" + user?.id).toByteArray())
            PreferencesService.saveAccount(context, mobile, pwd)
            MyApplication.user = user
            val intent = context.intent
            val intent_className = intent.getStringExtra("Intent_ClassName")
            if (!TextUtils.isEmpty(intent_className)) {
                // The incoming intent is pointed at the new class with its extras kept, and the
                // result comes back as request 100.
                intent.setClassName(context, intent_className)
                context.startActivityForResult(intent, 100)
            } else {
                context.setResult(RESULT_LOGIN_OK, intent)
                context.finish()
                context.overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom)
            }
        }
    }
}
