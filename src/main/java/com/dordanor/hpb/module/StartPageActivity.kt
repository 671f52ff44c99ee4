/*
 * Shows a splash logo that fades in while a silent login runs with the saved account, then opens
 * MainActivity. The animation's start triggers login(). canJump is a gate shared by the
 * animation's end and the login callback: whichever finishes first only sets it, and the second
 * one calls jump(0). A launch that merely brings an existing task to the front closes the splash
 * at once.
 */
package com.dordanor.hpb.module

import android.content.Intent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import com.dordanor.hpb.DataCtrlClass
import com.dordanor.hpb.R
import com.dordanor.hpb.bean.User
import com.dordanor.hpb.config.Urls
import com.evlero.framelibrary.app.MyApplication
import com.evlero.framelibrary.base.BaseActivity
import com.evlero.framelibrary.config.PreferencesService
import com.tencent.smtt.sdk.WebView

class StartPageActivity : BaseActivity() {

    var canJump: Boolean = false
    private var type: Int=1

    override fun setInflateId(): Int {
        return R.layout.activity_start_page
    }

    override fun initToolbar() {}

    override fun init() {
        initView()
    }

    private fun initView() {
        //判断是不是从桌面启动程序
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        val animation = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Login starts together with the fade, so the network call overlaps the animation
                // instead of waiting for it.
                login()
            }

            override fun onAnimationEnd(animation: Animation) {
                //判断是否是第一次开启应用
                val sharedPreferences = getSharedPreferences("CPM", MODE_PRIVATE)
                if (sharedPreferences.getBoolean("FirstRun", false)) {
                    val editor = sharedPreferences.edit()
                    editor.putBoolean("FirstRun", false)
                    editor.apply()
                } else {
                    if (canJump) {
                        jump(0)
                    } else {
                        canJump = true
                    }
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        val imgLogo: ImageView = findViewById(R.id.img_logo)
        imgLogo.animation = animation
    }

    fun login() {
        // Missing saved credentials become empty strings and are still sent; a failed login leaves
        // the user null but still continues to MainActivity.
        val account = PreferencesService.getAccountKey(this) ?: ""
        val pwd = PreferencesService.getAccountValue(this) ?: ""
        DataCtrlClass.loginNoDialog(this, account, pwd) { uid: String? ->
            if (uid != null) {
                val webView = WebView(this@StartPageActivity)
                val postData = "uid=$uid"
                // The uid is posted as a form body to the after-login URL through a WebView that
                // is never attached to the layout, and the user is then recorded app-wide.
                webView.postUrl(Urls.after_login, postData.toByteArray())
                MyApplication.setUser(User(uid))
            } else {
                MyApplication.setUser(null)
            }
            if (canJump) {
                jump(0)
            } else {
                canJump = true
            }
        }
    }

    /**
     * 最终跳转MainActivity
     */
    private fun jump(type: Int) {
        // Both branches start MainActivity; the splash then finishes so Back does not return to
        // it, and a fade transition is used.
        var intent: Intent? = null
        if (type == 0) {
            intent = Intent(this@StartPageActivity, MainActivity::class.java)
        } else {
            startActivity(Intent(this@StartPageActivity, MainActivity::class.java))
        }
        if (intent != null) {
            startActivity(intent)
        }
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
