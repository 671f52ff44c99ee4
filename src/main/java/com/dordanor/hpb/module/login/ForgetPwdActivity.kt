/*
 * Resets a forgotten password: the user enters a phone number, requests an SMS verification code,
 * and submits the code with a new password typed twice. Requesting a code starts a 120-second
 * resend countdown, and its start time is saved under key "F" in PreferencesService so that
 * reopening the screen resumes the remaining time. resetTimer clears that time to 0 when the
 * countdown ends or the request fails. An SMS content observer registered in init fills the code
 * field and is unregistered in onDestroy along with the timer.
 */
package com.dordanor.hpb.module.login

import android.content.Context
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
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
import com.flyco.roundview.RoundTextView
import com.github.mmin18.widget.RealtimeBlurView
import com.evlero.framelibrary.base.BaseActivity
import com.evlero.framelibrary.config.PreferencesService
import com.evlero.framelibrary.observer.SmsContentObserver
import com.evlero.framelibrary.utils.SZWUtils
import com.evlero.framelibrary.utils.StatusBarUtil
import com.evlero.framelibrary.utils.StringUtil
import com.evlero.framelibrary.utils.net.NetEntity
import com.evlero.framelibrary.view.ClearWriteEditText

class ForgetPwdActivity : BaseActivity(), View.OnClickListener {

    private var countDownTimer: CountDownTimer? = null
    private var smsContentObserver: SmsContentObserver? = null
    /**
     * The resend lockout is 120 s, or 120000 ms.
     */
    private val time: Long = (1000 * 120 ).toLong()
    /**
     * This is the preference key for this screen's countdown start time; 0 means no countdown is
     * running.
     */
    private val downKey = "F"

    override fun setInflateId(): Int {
        return R.layout.activity_forgetpwd
    }

    override fun init() {
        findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.bt_code).setOnClickListener(this)
        //注册监听短信变化
        smsContentObserver = SZWUtils.registerSMS(this, SZWUtils.patternCode(this, findViewById(R.id.ed_code), 4))
        val nowTime = System.currentTimeMillis()
        val lastTime = PreferencesService.getDownTimer(this, downKey)
        // The countdown resumes only if a start time is stored (0 is the cleared value) and it
        // lies in the past. For example, a start 30000 ms ago gives 120000 - 30000 = 90000 ms
        // left. After more than 120 s the remainder is not positive, so CountDownTimer finishes at
        // once and the button is reset.
        if (lastTime >= 1 && nowTime - 1 >= lastTime) {
            downTimer(time - (nowTime - PreferencesService.getDownTimer(this, downKey)))
        }
    }

    override fun initToolbar() {
        findViewById<TextView>(R.id.mTitle).text = "忘记密码"
        StatusBarUtil.immersive(this)
        StatusBarUtil.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))
        StatusBarUtil.setPaddingSmart(this, findViewById<RealtimeBlurView>(R.id.blurView))
        StatusBarUtil.setPaddingSmart(this, findViewById<NestedScrollView>(R.id.scrollView))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun onClick(view: View?) {
        when (view) {
            findViewById<RoundTextView>(R.id.bt_code) -> {
                getSecurityCode()
            }
            findViewById<RoundTextView>(R.id.bt_confirm) -> {
                forgetPwd()
            }
            else -> {
            }
        }
    }

    private fun getSecurityCode() {
        // The countdown and the stored start time begin before the request returns, so the button
        // locks immediately. A non-phone number only shakes the field.
        if (!TextUtils.isEmpty(findViewById<ClearWriteEditText>(R.id.ed_phone).text.toString().trim()) && StringUtil.isPhone(findViewById<ClearWriteEditText>(R.id.ed_phone).text.toString())) {
            downTimer(time)
            PreferencesService.setDownTimer(this, downKey, System.currentTimeMillis())
            // "2" is passed as the code type for this flow. A returned code is written straight
            // into the code field, while null unlocks the button and clears the stored time.
            DataCtrlClass.getSecurityCode(this, findViewById<ClearWriteEditText>(R.id.ed_phone).text.toString(), "2") { code: String? ->
                if (code != null) {
                    findViewById<ClearWriteEditText>(R.id.ed_code).setText(code)
                } else {
                    resetTimer(true, Long.MIN_VALUE)
                }
            }
        } else {
            findViewById<ClearWriteEditText>(R.id.ed_phone).setShakeAnimation()
        }
    }

    private fun forgetPwd() {
        // Checks run in order and stop at the first failure: empty phone, invalid phone, empty
        // code, empty password, empty confirmation, then mismatch.
        if (TextUtils.isEmpty(findViewById<ClearWriteEditText>(R.id.ed_phone).text.toString().trim())) {
            findViewById<ClearWriteEditText>(R.id.ed_phone).setShakeAnimation()
        } else if (!StringUtil.isPhone(findViewById<ClearWriteEditText>(R.id.ed_phone).text.toString())) {
            findViewById<ClearWriteEditText>(R.id.ed_phone).setShakeAnimation()
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).apply {
                show()
            }
        } else if (TextUtils.isEmpty(findViewById<ClearWriteEditText>(R.id.ed_code).text.toString().trim())) {
            findViewById<ClearWriteEditText>(R.id.ed_code).setShakeAnimation()
        } else if (TextUtils.isEmpty(findViewById<ClearWriteEditText>(R.id.ed_pwd).text.toString().trim())) {
            findViewById<ClearWriteEditText>(R.id.ed_pwd).setShakeAnimation()
            Toast.makeText(this, "请输入新密码!", Toast.LENGTH_SHORT).apply {
                show()
            }
        } else if (TextUtils.isEmpty(findViewById<ClearWriteEditText>(R.id.ed_pwd2).text.toString().trim())) {
            findViewById<ClearWriteEditText>(R.id.ed_pwd2).setShakeAnimation()
            Toast.makeText(this, "请再次输入密码!", Toast.LENGTH_SHORT).apply {
                show()
            }
        } else if (findViewById<ClearWriteEditText>(R.id.ed_pwd).text.toString().trim() != findViewById<ClearWriteEditText>(R.id.ed_pwd2).text.toString().trim()) {
            findViewById<ClearWriteEditText>(R.id.ed_pwd).setShakeAnimation()
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).apply {
                show()
            }
        } else {
            DataCtrlClass.forgetPwd(this, findViewById<ClearWriteEditText>(R.id.ed_phone).text.toString(), findViewById<ClearWriteEditText>(R.id.ed_code).text.toString(),
                    findViewById<ClearWriteEditText>(R.id.ed_pwd).text.toString()) { it: NetEntity<Unit>? ->
                if (it != null) {
                    finish()
                }
            }
        }
    }

    private fun downTimer(mTime: Long) {
        // The timer ticks every 1000 ms, and each tick keeps the button locked and shows the whole
        // seconds left: 119500 ms shows 119.
        countDownTimer = object : CountDownTimer(mTime, 1000) {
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
     * When flag is true, this cancels the timer, restores the clickable red button and stores 0 so
     * init will not resume; millisUntilFinished is ignored. When flag is false, it greys out and
     * disables the button and prints the remaining seconds.
     */
    private fun resetTimer(flag: Boolean, millisUntilFinished: Long) {
        if (flag) {
            countDownTimer?.cancel()
            findViewById<RoundTextView>(R.id.bt_code).text = "获取验证码"
            findViewById<RoundTextView>(R.id.bt_code).isClickable = true
            findViewById<RoundTextView>(R.id.bt_code).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<RoundTextView>(R.id.bt_code).delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main_red))
            PreferencesService.setDownTimer(this, downKey, 0)
        } else {
            findViewById<RoundTextView>(R.id.bt_code).isClickable = false
            findViewById<RoundTextView>(R.id.bt_code).setTextColor(ContextCompat.getColor(this, R.color.color_main_red))
            findViewById<RoundTextView>(R.id.bt_code).delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.MaterialGrey400))
            findViewById<RoundTextView>(R.id.bt_code).text = String.format("重发(%s)s", millisUntilFinished / 1000)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // On each touch-down, if the helper decides the touch is away from the focused field, the
        // keyboard is hidden. Focus then moves to imageView, which is made focusable for this, so
        // the field loses its cursor.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (com.dordanor.hpb.utils.SZWUtils.isShouldHideKeyboard(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                findViewById<ImageView>(R.id.imageView).isFocusable = true
                findViewById<ImageView>(R.id.imageView).isFocusableInTouchMode = true
                findViewById<ImageView>(R.id.imageView).requestFocus()
            }
        }

        // The event is always passed on, so taps still reach the views.
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from updating views after destroy; the saved start time stays, so
        // reopening resumes the countdown.
        countDownTimer?.cancel()
        smsContentObserver?.let { contentResolver.unregisterContentObserver(it) }
    }
}
