/*
 * Hosts the app's four bottom tabs and the fragments behind them. init builds one TabEntity per
 * title from the title and icon arrays, adds the four fragments in the same order, and hands both
 * lists to CommonTabLayout, which swaps fragments inside frameLayout. Tab 3 needs a login:
 * oldPosition remembers the last tab among 0–2, and newPosition remembers the tab 3 request. A
 * failed checkLogin switches back to oldPosition at once, and onActivityResult with request code
 * 200 moves to newPosition or oldPosition depending on the login result. startAnimation runs on
 * every select and reselect, and the activity also hides the keyboard on outside taps and sends
 * the app home on back.
 */
package com.dordanor.hpb.module

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.dordanor.hpb.R
import com.dordanor.hpb.bean.TabEntity
import com.dordanor.hpb.module.login.LoginActivity
import com.dordanor.hpb.utils.SZWUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.evlero.framelibrary.base.BaseActivity

class MainActivity : BaseActivity() {
    override fun setInflateId(): Int {
        return R.layout.activity_main
    }

    override fun initToolbar() {}

    /**
     * The titles and both icon arrays are matched by index, and mFragments must follow the same
     * order, because one index names a tab everywhere.
     */
    private val mTitles = arrayOf("首页", "预约看样", "合作", "个人中心")
    private val mIconUnSelectIds = intArrayOf(R.mipmap.icon_home_off, R.mipmap.icon_home2_off, R.mipmap.icon_home3_off, R.mipmap.icon_home4_off)
    private val mIconSelectIds = intArrayOf(R.mipmap.icon_home_on, R.mipmap.icon_home2_on, R.mipmap.icon_home3_on, R.mipmap.icon_home4_on)
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private val mFragments = ArrayList<Fragment>()

    /**
     * This is the last tab chosen from 0–2. It is the fallback when tab 3 is refused or its login
     * is cancelled.
     */
    var oldPosition = 0

    /**
     * This is the tab that asked for a login. It is applied once a login result comes back OK.
     */
    private var newPosition = 0

    override fun init() {

        (0 until mTitles.size).forEach { i ->
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]))
        }
        // The order of adding sets each fragment's tab index, so Main3Fragment is tab 2.
        // MainFilterFragment gets false here, while MainFilterActivity passes true.
        mFragments.add(MainFragment.newInstance())
        mFragments.add(MainFilterFragment.newInstance(false))
        mFragments.add(Main3Fragment.newInstance())
        mFragments.add(MineFragment.newInstance())

        findViewById<CommonTabLayout>(R.id.mainTabBar).setTabData(mTabEntities, this, R.id.frameLayout, mFragments)

        findViewById<CommonTabLayout>(R.id.mainTabBar).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The animation runs before the login check, so a refused tab 3 still animates
                // before the tab switches back.
                startAnimation(position)

                when (position) {
                    0, 1, 2 -> {
                        oldPosition = position
                    }
                    3 -> {
                        newPosition = position
                        // When checkLogin returns false, the tab reverts at once to oldPosition.
                        // onActivityResult later settles the tab from a login result.
                        if (!SZWUtils.checkLogin(this@MainActivity)) {
                            findViewById<CommonTabLayout>(R.id.mainTabBar).currentTab = oldPosition
                        }
                    }
                }
            }

            // A reselect only replays the animation; positions stay the same.
            override fun onTabReselect(position: Int) {
                startAnimation(position)
            }
        })
    }

    /**
     * All three animations grow from half to full size in 50 ms, pivoting at the horizontal
     * centre. animation1 pivots at the bottom, animation2 at the centre, and animation3 at the
     * top.
     */
    fun startAnimation(position: Int) {
        val animation1 = ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f)
        val animation2 = ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        val animation3 = ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f)
        val time: Long = 50
        animation1.duration = time
        animation2.duration = time
        animation3.duration = time

        // Tab 0 hides its title and enlarges its icon to 50dp with a 5dp top margin, then scales
        // it from the centre.
        if (position == 0) {
            //首页
            findViewById<CommonTabLayout>(R.id.mainTabBar).getTitleView(0).visibility = View.GONE
            val params = LinearLayout.LayoutParams(SizeUtils.dp2px(50f), SizeUtils.dp2px(50f))
            params.topMargin = SizeUtils.dp2px(5f)
            findViewById<CommonTabLayout>(R.id.mainTabBar).getIconView(0).layoutParams = params
            findViewById<CommonTabLayout>(R.id.mainTabBar).getIconView(0).startAnimation(animation2)
            findViewById<CommonTabLayout>(R.id.mainTabBar).getIconView(0).scaleType = ImageView.ScaleType.CENTER_INSIDE
        } else {
            //其他
            findViewById<CommonTabLayout>(R.id.mainTabBar).getTitleView(position).visibility = View.VISIBLE
            findViewById<CommonTabLayout>(R.id.mainTabBar).getTitleView(0).visibility = View.VISIBLE
            val params = LinearLayout.LayoutParams(SizeUtils.dp2px(37f), SizeUtils.dp2px(37f))
            findViewById<CommonTabLayout>(R.id.mainTabBar).getIconView(0).layoutParams = params
            findViewById<CommonTabLayout>(R.id.mainTabBar).getIconView(0).scaleType = ImageView.ScaleType.FIT_CENTER

            findViewById<CommonTabLayout>(R.id.mainTabBar).getTitleView(position).startAnimation(animation3)
            findViewById<CommonTabLayout>(R.id.mainTabBar).getIconView(position).startAnimation(animation1)
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 200 is handled. A login OK shows the requested tab, a cancel falls
        // back to oldPosition, and any other result leaves the tab unchanged.
        if (resultCode == LoginActivity.RESULT_LOGIN_OK && requestCode == 200) {
            findViewById<CommonTabLayout>(R.id.mainTabBar).currentTab = newPosition
        } else if (resultCode == LoginActivity.RESULT_LOGIN_CANCELED && requestCode == 200) {
            findViewById<CommonTabLayout>(R.id.mainTabBar).currentTab = oldPosition
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The check runs only on ACTION_DOWN, and the event is always passed to super afterwards,
        // so the touch still reaches its target.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus

            if (SZWUtils.isShouldHideKeyboard(v, ev)) {//判断用户点击的是否是输入框以外的区域

                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)//收起键盘

                // frameLayout takes focus so the input field that had it loses focus once the
                // keyboard closes.
                findViewById<FrameLayout>(R.id.frameLayout).isFocusable = true
                findViewById<FrameLayout>(R.id.frameLayout).isFocusableInTouchMode = true
                findViewById<FrameLayout>(R.id.frameLayout).requestFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back does not finish this activity; it opens the home screen, which leaves the app in
        // the background. Returning true consumes the key.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            val home = Intent(Intent.ACTION_MAIN)
            home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }


}
