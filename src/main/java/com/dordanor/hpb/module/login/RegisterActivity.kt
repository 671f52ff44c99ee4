/*
 * Runs a phone-number registration screen. It checks the phone, the verification code and the
 * password typed twice before sending the register request, and a returned uid leads to login. A
 * two-minute resend countdown on the code button is saved in preferences as a start timestamp
 * under downKey, so reopening the screen resumes the time that is left. resetTimer either greys
 * the button during ticks or restores it and clears the timestamp. onDestroy cancels the timer and
 * unregisters the SMS observer set up in init.
 */
package com.dordanor.hpb.module.login

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.dordanor.hpb.DataCtrlClass
import com.dordanor.hpb.R
import com.dordanor.hpb.bean.User
import com.dordanor.hpb.widget.MyWebActivity
import com.evlero.framelibrary.base.BaseActivity
import com.evlero.framelibrary.config.PreferencesService
import com.evlero.framelibrary.observer.SmsContentObserver
import com.evlero.framelibrary.utils.SZWUtils
import com.evlero.framelibrary.utils.StatusBarUtil
import com.evlero.framelibrary.utils.StringUtil
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.toast

class RegisterActivity : BaseActivity(), View.OnClickListener {
    private var countDownTimer: CountDownTimer? = null
    private var smsContentObserver: SmsContentObserver? = null
    //时间
    private val time: Long = 1000 * 60 * 2

    /**
     * Preference key under which the countdown start time is stored and read.
     */
    private val downKey = "R"

    override fun initToolbar() {
        mTitle.text = "用户注册"
        StatusBarUtil.immersive(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)
        StatusBarUtil.setPaddingSmart(this, scrollView)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun init() {
        bt_register.setOnClickListener(this)
        bt_code.setOnClickListener(this)
        lay_protocol.setOnClickListener(this)
        // The returned observer is kept so onDestroy can unregister it from the content resolver.
        smsContentObserver = SZWUtils.registerSMS(this, SZWUtils.patternCode(this, ed_code, 4))
        //启动计时器
        val nowTime = System.currentTimeMillis()
        val lastTime = PreferencesService.getDownTimer(this, downKey)
        // No resume when the stored value is below 1, as after a reset or when nothing was saved,
        // or when it is not earlier than now.
        if (1L > lastTime || (nowTime - 1 < lastTime))
            return
        // Remaining time is the two minutes minus the elapsed time; a start 30000 ms ago gives
        // 120000 - 30000 = 90000 ms.
        downTimer(time - (nowTime - PreferencesService.getDownTimer(this, downKey)))
    }

    private fun getSecurityCode() {
        //验证手机号
        if (TextUtils.isEmpty(ed_phone.text.toString().trim()) || !StringUtil.isPhone(ed_phone.text.toString())) {
            ed_phone.setShakeAnimation()
            return
        }
        //倒计时
        downTimer(time)
        PreferencesService.setDownTimer(this, downKey, System.currentTimeMillis())
        // A non-null response is written into the code field; null resets the button so the user
        // can ask for a new code.
        DataCtrlClass.getSecurityCode(this, ed_phone.text.toString(), "1") { response: String? ->
            if (response != null) ed_code.setText(response)
            else resetTimer(true, Long.MIN_VALUE)
        }
    }

    /**
     * Checks run in screen order, and the first failing field shakes and stops the method, so only
     * one problem is reported per tap.
     */
    private fun checkRegister() {
        //验证手机号
        if (TextUtils.isEmpty(ed_phone.text.toString().trim())) {
            ed_phone.setShakeAnimation()
            return
        }
        if (!StringUtil.isPhone(ed_phone.text.toString())) {
            ed_phone.setShakeAnimation()
            toast("手机号码格式不正确")
            return
        }
        if (TextUtils.isEmpty(ed_code.text.toString().trim())) {
            ed_code.setShakeAnimation()
            return
        }
        if (TextUtils.isEmpty(ed_pwd.text.toString().trim())) {
            ed_pwd.setShakeAnimation()
            toast("请输入密码!")
            return
        }
        if (TextUtils.isEmpty(ed_pwd2.text.toString().trim())) {
            ed_pwd2.setShakeAnimation()
            toast("请再次输入密码!")
            return
        }
        // Both passwords are compared after trimming, while the untrimmed first password is what
        // gets sent.
        if (!TextUtils.equals(ed_pwd.text.toString().trim(), ed_pwd2.text.toString().trim())) {
            toast("两次密码不一致!")
            return
        }
        DataCtrlClass.register(this, ed_phone.text.toString(), ed_code.text.toString(), ed_pwd.text.toString()) { uid: String? ->
            if (uid != null) {
                // Login runs 500 ms later with the typed phone and password and a User built from
                // the new uid; a null uid does nothing here.
                ed_phone.postDelayed({ LoginActivity.loginSuccess(this@RegisterActivity, ed_phone.text.toString(), ed_pwd.text.toString(), User(uid)) }, 500)
            }
        }
    }

    private fun downTimer(time: Long) {
        // Ticks every 1000 ms; each tick passes the remaining milliseconds on for display, and
        // finishing restores the button.
        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resetTimer(false, millisUntilFinished)
            }

            override fun onFinish() {
                resetTimer(true, Long.MIN_VALUE)
            }
        }
        countDownTimer?.start()
    }

    /**
     * With isReset true the second argument is ignored; callers pass Long.MIN_VALUE there.
     */
    private fun resetTimer(isReset: Boolean, millisUntilFinished: Long) {
        if (isReset) {
            countDownTimer?.cancel()
            bt_code.text = "获取验证码"
            bt_code.isClickable = true
            bt_code.setTextColor(ContextCompat.getColor(this, R.color.white))
            bt_code.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_main_red)
            // Storing 0 makes the check in init skip resuming next time.
            PreferencesService.setDownTimer(this, downKey, 0L)
        } else {
            bt_code.isClickable = false
            bt_code.setTextColor(ContextCompat.getColor(this, R.color.color_main_red))
            bt_code.delegate.backgroundColor = ContextCompat.getColor(this, R.color.MaterialGrey400)
            val f = "重发(%s)s"
            // Shows whole seconds left; 90500 ms is shown as 90.
            bt_code.text = java.lang.String.format(f, millisUntilFinished / 1000)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the start of a touch is checked, and the event always continues to super
        // afterwards.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            val v = currentFocus
            if (com.dordanor.hpb.utils.SZWUtils.isShouldHideKeyboard(v, ev)) {
                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // Moving focus to imageView takes it away from the edited field once the keyboard
                // is hidden.
                imageView.isFocusable = true
                imageView.isFocusableInTouchMode = true
                imageView.requestFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from updating views after the activity is destroyed.
        countDownTimer?.cancel()
        smsContentObserver?.let { contentResolver.unregisterContentObserver(it) }
    }

    override fun setInflateId(): Int = R.layout.activity_register

    override fun onClick(v: View?) {
        when (v) {
            bt_register -> checkRegister()
            bt_code -> getSecurityCode()
            lay_protocol -> {
                val intent = Intent(this, MyWebActivity::class.java)
                intent.putExtra(MyWebActivity.intent_Url, "")
                intent.putExtra(MyWebActivity.intent_Title, "服务协议")
                startActivity(intent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either request code 100 or a login-OK result passes that result on to the caller and
        // closes this screen.
        if (requestCode == 100 || resultCode == LoginActivity.RESULT_LOGIN_OK) {
            setResult(LoginActivity.RESULT_LOGIN_OK, data)
            finish()
        }
    }
}
