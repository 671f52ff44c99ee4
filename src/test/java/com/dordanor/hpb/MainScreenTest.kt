/*
 * Drives MainActivity under Robolectric with no logged-in user and checks its bottom tab bar and
 * its back key. Each test builds a fresh activity, so tab 3 must first get a result from
 * LoginActivity before it can show MineFragment. The test plays that result back itself with
 * shadowOf(main).receiveResult. The back key must start the home screen and leave the activity
 * running.
 */
package com.dordanor.hpb

import android.content.Intent
import android.view.KeyEvent
import com.dordanor.hpb.module.MainActivity
import com.dordanor.hpb.module.MainFilterFragment
import com.dordanor.hpb.module.MineFragment
import com.dordanor.hpb.module.login.LoginActivity
import com.evlero.framelibrary.app.MyApplication
import com.flyco.tablayout.CommonTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var main: MainActivity
    private lateinit var bar: CommonTabLayout

    @Before
    fun setUp() {
        // The value of Host.backend is discarded, so this statement is here only for what reading
        // it does.
        Host.backend
        // MyApplication.user is reached through the class, so it is shared between tests and must
        // be reset before the activity is built.
        MyApplication.user = null
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        bar = main.findViewById(R.id.mainTabBar)
    }

    /**
     * single throws unless exactly one added fragment is visible, so this also checks that
     * switching tabs hides the previous fragment.
     */
    private fun shown() = main.supportFragmentManager.fragments.single { it.isVisible }

    @Test
    fun myPageAsksForLoginFirst() {
        assertEquals(listOf("首页", "预约看样", "合作", "个人中心"), Host.texts(bar))
        bar.getChildAt(1).performClick()
        assertTrue(shown() is MainFilterFragment)

        // With no user, tapping tab 3 starts LoginActivity for a result and leaves the bar on tab
        // 1 until that result arrives.
        bar.getChildAt(3).performClick()
        var request = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, request.intent.component!!.className)
        assertEquals(1, bar.currentTab)
        shadowOf(main).receiveResult(request.intent, LoginActivity.RESULT_LOGIN_CANCELED, null)
        assertEquals(1, bar.currentTab)
        assertTrue(shown() is MainFilterFragment)

        bar.getChildAt(3).performClick()
        request = shadowOf(main).nextStartedActivityForResult
        // Only RESULT_LOGIN_OK moves the bar to tab 3; the cancel above kept it on tab 1.
        shadowOf(main).receiveResult(request.intent, LoginActivity.RESULT_LOGIN_OK, Intent())
        assertEquals(3, bar.currentTab)
        assertTrue(shown() is MineFragment)
    }

    @Test
    fun backKeyGoesToHomeScreenWithoutFinishing() {
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        val home = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(main.isFinishing)
    }
}
