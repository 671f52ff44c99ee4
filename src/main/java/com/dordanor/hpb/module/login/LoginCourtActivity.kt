/*
 * Runs the court login screen: it checks the phone and password, logs in through DataCtrlClass,
 * then opens MyWebActivity on the court page. On success the returned courtId, courtRole and
 * channelType go into LocationConstants and SharePrefesUtil before the page URL is built from
 * them. Touches outside the input keep the keyboard closed by moving focus to imageView. The
 * companion's loginSuccess either returns RESULT_LOGIN_OK at once or first opens a target screen
 * with request code 100, whose result onActivityResult passes back.
 */
package com.dordanor.hpb.module.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.dordanor.hpb.DataCtrlClass
import com.dordanor.hpb.LocationConstants
import com.dordanor.hpb.R
import com.dordanor.hpb.bean.User
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.utils.SZWUtils
import com.dordanor.hpb.utils.SharePrefesUtil
import com.dordanor.hpb.widget.MyWebActivity
import com.evlero.framelibrary.app.MyApplication
import com.evlero.framelibrary.base.BaseActivity
import com.evlero.framelibrary.config.PreferencesService
import com.evlero.framelibrary.utils.StatusBarUtil
import com.evlero.framelibrary.utils.StringUtil
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebView

import kotlinx.android.synthetic.main.activity_login_court.*

/**
 * Title:主登陆页
 */
class LoginCourtActivity : BaseActivity(), View.OnClickListener {

    /**
     * 初始化 Toolbar
     */
    override fun initToolbar() {
        mTitle.text=""
        toolbar.navigationIcon=null
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        // blurView gets the same status-bar padding as the toolbar but starts fully transparent.
        StatusBarUtil.setPaddingSmart(this, blurView)
        blurView.alpha = 0f
    }

    /**
     * 初始化
     */
    override fun init() {
        // Prefills the fields with the account last stored by PreferencesService.saveAccount.
        ed_phone.setText(PreferencesService.getAccountKey(this))
        ed_pwd.setText(PreferencesService.getAccountValue(this))
        bt_login.setOnClickListener(this)
        // Giving imageView focus keeps both text fields unfocused when the screen opens.
        imageView.isFocusable = true
        imageView.isFocusableInTouchMode = true
        imageView.requestFocus()
    }

    /**
     * 设置 Id
     */
    override fun setInflateId(): Int {
        return R.layout.activity_login_court
    }

    override fun onClick(v: View?) {
        when (v) {
            bt_login -> {
                // The trim predicate drops spaces and control characters at both ends, so input of
                // only blanks counts as empty.
                val username = ed_phone.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(username)) {
                    ed_phone.setShakeAnimation()
                    return
                }
                if (!StringUtil.isPhone(ed_phone.text.toString())) {
                    ed_phone.setShakeAnimation()
                    val toast = Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                val password = ed_pwd.text.toString().trim { it <= ' ' }
                // An empty password only shakes and toasts; the else branch ensures no login call
                // is made.
                if (TextUtils.isEmpty(password)) {
                    ed_pwd.setShakeAnimation()
                    val toast = Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    DataCtrlClass.loginCourt(this, ed_phone.text.toString(), ed_pwd.text.toString()) {
                        // A null result from loginCourt does nothing, so the user stays on this
                        // screen.
                        if (it != null) {
                            DataCtrlClass.UpdateJpushToken(this, it.courtId, it.courtRole, it.channelType) {}
                            val intent = Intent(this, MyWebActivity::class.java)
                            // Globals and preferences are written before the URL is built, because
                            // the URL reads courtId and courtRole back from LocationConstants.
                            LocationConstants.courtId=it.courtId
                            LocationConstants.courtRole=it.courtRole
                            LocationConstants.channelType=it.channelType
                            SharePrefesUtil.putString(mContext,"courtId", LocationConstants.courtId)
                            SharePrefesUtil.putString(mContext,"courtRole", LocationConstants.courtRole)
                            SharePrefesUtil.putString(mContext,"channelType", LocationConstants.channelType)
                            // For courtId "12", courtRole "3" and channelType "a", the extra is
                            // Urls.court + "?uid=12&roleid=3&channelType=a".
                            intent.putExtra(MyWebActivity.intent_Url, Urls.court +"?uid="+ LocationConstants.courtId
                            +"&roleid="+LocationConstants.courtRole+"&channelType="+it.channelType)
                            startActivity(intent)

                        }
                    }
                }
            }

        }
    }



    fun synCookies(context: Context, url: String, cookie: String) {
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // A cookie "k=v" is stored as "k=v;Domain=portal.example;Path=/" for the given url.
        cookieManager.setCookie(url, cookie + ";Domain=" + "portal.example" + ";Path=" + "/")
        CookieSyncManager.getInstance().sync()
    }



    //隐藏输入框键盘的方法 一旦获取焦点便收回
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        // Only the first touch of a gesture is checked; moves and releases pass straight through.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (SZWUtils.isShouldHideKeyboard(v, ev)) {

                val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // Moving focus to imageView takes it away from the edited field.
                imageView.isFocusable = true
                imageView.isFocusableInTouchMode = true
                imageView.requestFocus()
            }
        }
        // The event is always passed on, so the touched view still gets it after the keyboard is
        // closed.
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // Tells the caller the login was cancelled before the screen closes.
        setResult(RESULT_LOGIN_CANCELED)
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom)
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 100 is the target screen opened by loginSuccess; any result from it, or
        // RESULT_LOGIN_OK from any request, is passed up with its data as a successful login.
        if(requestCode==100||resultCode== RESULT_LOGIN_OK){
            setResult(RESULT_LOGIN_OK,data)
            finish()
        }
    }

    companion object {
        const val RESULT_LOGIN_OK=2000
        const val RESULT_LOGIN_CANCELED=3000
        /**
         * Posts "uid=" plus the user id to Urls.after_login (the body reads "uid=null" when user
         * is null), saves the account and sets the app user. If the launching intent names a class
         * in "Intent_ClassName", that same intent and its extras are retargeted to it and started
         * for request 100. Otherwise the intent is returned as RESULT_LOGIN_OK data and the screen
         * closes.
         */
        fun loginSuccess(context:Activity,mobile: String, pwd: String,user: User?){
            val webView=WebView(context)
            webView.postUrl(Urls.after_login, ("uid=" + user?.id).toByteArray())
            PreferencesService.saveAccount(context, mobile, pwd)
            MyApplication.setUser(user)
            val data:Intent=context.intent
            val className=data.getStringExtra("Intent_ClassName")
            if(!TextUtils.isEmpty(className)){
                data.setClassName(context,className)
                context.startActivityForResult(data,100)
            }else{
                context.setResult(RESULT_LOGIN_OK,data)
                context.finish()
                context.overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom)
            }
        }
    }
}
