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
        val mTitle = findViewById(R.id.mTitle) as TextView
        mTitle.text = ""
        val toolbar = findViewById(R.id.toolbar) as Toolbar

        toolbar.navigationIcon = null
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)

        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.blurView) as RealtimeBlurView)
        (findViewById(R.id.blurView) as RealtimeBlurView).alpha = 0f
    }

    override fun init() {
        val edPhone = findViewById(R.id.ed_phone) as ClearWriteEditText
        edPhone.setText(PreferencesService.getAccountKey(this))
        val edPwd = findViewById(R.id.ed_pwd) as ClearWriteEditText
        edPwd.setText(PreferencesService.getAccountValue(this))

        (findViewById(R.id.bt_login) as RoundTextView).setOnClickListener(this)
        (findViewById(R.id.bt_forgetPwd) as TextView).setOnClickListener(this)
        (findViewById(R.id.bt_register) as TextView).setOnClickListener(this)

        //第一次进activity默认第一个控件获得焦点
        (findViewById(R.id.imageView) as ImageView).isFocusable = true
        (findViewById(R.id.imageView) as ImageView).isFocusableInTouchMode = true
        (findViewById(R.id.imageView) as ImageView).requestFocus()
    }

    override fun onClick(v: View?) {
        if (v == (findViewById(R.id.bt_login) as RoundTextView)) {
            if (TextUtils.isEmpty((findViewById(R.id.ed_phone) as ClearWriteEditText).text.toString().trim { it <= ' ' })) {
                (findViewById(R.id.ed_phone) as ClearWriteEditText).setShakeAnimation()
            } else if (!StringUtil.isPhone((findViewById(R.id.ed_phone) as ClearWriteEditText).text.toString())) {
                (findViewById(R.id.ed_phone) as ClearWriteEditText).setShakeAnimation()
                Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show()
            } else if (TextUtils.isEmpty((findViewById(R.id.ed_pwd) as ClearWriteEditText).text.toString().trim { it <= ' ' })) {
                (findViewById(R.id.ed_pwd) as ClearWriteEditText).setShakeAnimation()
                Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show()
            } else {
                DataCtrlClass.login(this, (findViewById(R.id.ed_phone) as ClearWriteEditText).text.toString(),
                        (findViewById(R.id.ed_pwd) as ClearWriteEditText).text.toString()) { userInfo ->
                    if (null != userInfo) {
                        (findViewById(R.id.ed_phone) as ClearWriteEditText).postDelayed({ loginSuccess(this@LoginActivity, (findViewById(R.id.ed_phone) as ClearWriteEditText).text.toString(), (findViewById(R.id.ed_pwd) as ClearWriteEditText).text.toString(), User(userInfo)) }, 500)
                    }
                }
            }
        } else if (v == (findViewById(R.id.bt_forgetPwd) as TextView)) {
            startActivityForResult(Intent(this, ForgetPwdActivity::class.java), 200)
        } else if (v == (findViewById(R.id.bt_register) as TextView)) {
            startActivityForResult(Intent(this, RegisterActivity::class.java).putExtras(intent), 200)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (SZWUtils.isShouldHideKeyboard(v, ev)) {
                val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                im.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                (findViewById(R.id.imageView) as ImageView).isFocusable = true
                (findViewById(R.id.imageView) as ImageView).isFocusableInTouchMode = true
                (findViewById(R.id.imageView) as ImageView).requestFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        setResult(RESULT_LOGIN_CANCELED)
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom)
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 || resultCode == RESULT_LOGIN_OK) {
            setResult(RESULT_LOGIN_OK, data)
            finish()
        }
    }

    companion object {
        const val RESULT_LOGIN_OK = 2000
        const val RESULT_LOGIN_CANCELED = 3000


        fun loginSuccess(context: Activity, mobile: String, pwd: String, user: User?) {

            val webView = WebView(context)

            webView.postUrl(Urls.after_login, ("uid=" + user?.id).toByteArray())
            PreferencesService.saveAccount(context, mobile, pwd)
            MyApplication.user = user
            val intent = context.intent
            val intent_className = intent.getStringExtra("Intent_ClassName")
            if (!TextUtils.isEmpty(intent_className)) {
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
