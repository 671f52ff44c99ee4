/*
 * Shows the settings screen: the toolbar back arrow finishes it, four rows open pages in
 * MyWebActivity, and the exit button logs the user out. Logging out clears the in-memory user and
 * overwrites the saved login data. It then returns result 3000, which MineFragment uses to switch
 * to the first tab.
 */
package com.dordanor.hpb.module

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.dordanor.hpb.R
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.widget.MyWebActivity
import com.flyco.roundview.RoundTextView
import com.evlero.framelibrary.app.MyApplication
import com.evlero.framelibrary.base.BaseActivity
import com.evlero.framelibrary.config.PreferencesService
import com.evlero.framelibrary.utils.StatusBarUtil
import com.tencent.smtt.sdk.WebView

class SettingsActivity :BaseActivity(), View.OnClickListener{
    public override fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.mTitle).text="设置"
        StatusBarUtil.darkMode(this)                                                                  //状态栏黑色字体
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.toolbar))            //解决状态栏和布局重叠问题
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.blurView))
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.scrollView))
    }

    override fun init() {
        // Shows the app version name with a V prefix, e.g. "V1.2.0".
        findViewById<TextView>(R.id.tv_version).text="V"+AppUtils.getAppVersionName()

        findViewById<TextView>(R.id.bt_changePwd).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_help).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_protocol).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_about).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.bt_exit).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Rows are told apart by comparing the clicked view with findViewById; only the password
        // row opens its page without a title extra.
        if (v==findViewById<TextView>(R.id.bt_changePwd)){
            val intent = Intent(this,  MyWebActivity::class.java)
            intent.putExtra(MyWebActivity.intent_Url, Urls.secret)
            startActivity(intent)
        }
        else if (v==findViewById<TextView>(R.id.bt_help)){
            val intent = Intent(this,  MyWebActivity::class.java)
            intent.putExtra(MyWebActivity.intent_Title, "使用帮助")
            intent.putExtra(MyWebActivity.intent_Url, Urls.help)
            startActivity(intent)
        }
        else if (v==findViewById<TextView>(R.id.bt_protocol)){
            val intent = Intent(this,  MyWebActivity::class.java)
            intent.putExtra(MyWebActivity.intent_Title, "用户协议")
            intent.putExtra(MyWebActivity.intent_Url, Urls.protocol)
            startActivity(intent)
        }
        else if (v==findViewById<TextView>(R.id.bt_about)){
            val intent = Intent(this,  MyWebActivity::class.java)
            intent.putExtra(MyWebActivity.intent_Title, "关于我们")
            intent.putExtra(MyWebActivity.intent_Url, Urls.aboutUs)
            startActivity(intent)
        }
        else if (v==findViewById<RoundTextView>(R.id.bt_exit)){
            // Loads the after-quit URL in a new WebView that is never added to the layout.
            WebView(this).loadUrl(Urls.after_quit)
            val account = PreferencesService.getAccountKey(this)
            // Keeps the stored account key, or an empty string when none is saved, and writes an
            // empty string as the second value.
            PreferencesService.saveAccount(this, account ?: "", "")//保存登录信息

            // Clears the in-memory user before returning.
            MyApplication.user = null
            // The result is set before onBackPressed closes the activity so the caller receives
            // 3000 in onActivityResult.
            setResult(3000)
            onBackPressed()
        }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_settings
    }
}
