/*
 * Tests the logged-in page in tab 3 of MainActivity and SettingsActivity, with user u1 stored
 * before each test. openMyPage builds MainActivity, taps a starting tab and then tab 3, and waits
 * until the fragment shows the user's mobile. It then clears the activity starts recorded so far.
 * The tests follow button taps to a web page, a toast, a call, a refresh and sign-out. Results
 * from SettingsActivity are handed back to MainActivity by hand.
 */
package com.dordanor.hpb

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.dordanor.hpb.bean.User
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.module.MainActivity
import com.dordanor.hpb.module.MineFragment
import com.dordanor.hpb.module.SettingsActivity
import com.dordanor.hpb.widget.MyWebActivity
import com.evlero.framelibrary.app.MyApplication
import com.evlero.framelibrary.config.PreferencesService
import com.flyco.tablayout.CommonTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyPageTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity
    private lateinit var bar: CommonTabLayout
    /**
     * Root view of the MineFragment found in openMyPage; click looks its buttons up under it.
     */
    private lateinit var mine: View

    @Before
    fun setUp() {
        Host.backend
        MyApplication.setUser(User("u1"))
    }

    private fun openMyPage(from: Int = 0) {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        bar = main.findViewById(R.id.mainTabBar)
        // The starting tab matters to the sign-out test, which opens from tab 1 to show that
        // sign-out returns to tab 0 rather than to the previous tab.
        bar.getChildAt(from).performClick()
        bar.getChildAt(3).performClick()
        mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().view!!
        // The name field fills in asynchronously, so the test polls until it shows the expected
        // mobile.
        Host.waitUntil { mine.findViewById<TextView>(R.id.tv_userName).text.toString() == "13800000001" }
        // Drops what MainActivity started while opening, so later nextStartedActivity calls see
        // only what the test's taps start.
        shadowOf(main).clearNextStartedActivities()
    }

    private fun click(id: Int) = mine.findViewById<View>(id).performClick()

    @Test
    fun myPageShowsTheUserAndItsButtonsAct() {
        openMyPage()
        click(R.id.bt_4)
        assertEquals(Urls.identityauthentication, shadowOf(main).nextStartedActivity.getStringExtra(MyWebActivity.intent_Url))
        // With the tag set to "0", the same button shows a toast and starts nothing, instead of
        // opening the web page.
        mine.findViewById<View>(R.id.bt_4).tag = "0"
        click(R.id.bt_4)
        assertEquals("审核中。。。", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)

        // The call starts only after the permission is granted and the dialog's positive button is
        // tapped, and it arrives asynchronously, hence the wait.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        click(R.id.bt_5)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val call = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:400-000-0000", call.dataString)
    }

    @Test
    fun pullToRefreshEndsLoggedInOrOut() {
        openMyPage()
        val refresh = mine.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.autoRefresh()
        Host.waitUntil { !refresh.isRefreshing }
        // With no user, the second refresh must end at once: isRefreshing is checked with no wait.
        MyApplication.user = null
        refresh.autoRefresh()
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun settingsShowsVersionAndOpensItsPages() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals("V$version", settings.findViewById<TextView>(R.id.tv_version).text.toString())
        listOf(R.id.bt_help to (Urls.help to "使用帮助"), R.id.bt_protocol to (Urls.protocol to "用户协议"),
                R.id.bt_about to (Urls.aboutUs to "关于我们")).forEach { (id, page) ->
            settings.findViewById<View>(id).performClick()
            val web = shadowOf(settings).nextStartedActivity
            assertEquals(MyWebActivity::class.java.name, web.component!!.className)
            assertEquals(page, web.getStringExtra(MyWebActivity.intent_Url) to web.getStringExtra(MyWebActivity.intent_Title))
        }
    }

    @Test
    fun signOutKeepsPhoneClearsUserAndReturnsToFirstTab() {
        // Both key and value are saved first, so sign-out can be seen to keep the mobile and blank
        // only the password.
        PreferencesService.saveAccount(app, "13800000001", "123456")
        openMyPage(from = 1)
        click(R.id.bt_6)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(SettingsActivity::class.java.name, request.intent.component!!.className)
        // SettingsActivity is built from the very intent MainActivity started, and its result code
        // 3000 is then fed back to MainActivity by hand.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, request.intent).setup().get()
        settings.findViewById<View>(R.id.bt_exit).performClick()
        assertEquals("13800000001", PreferencesService.getAccountKey(app))
        assertEquals("", PreferencesService.getAccountValue(app))
        assertNull(MyApplication.user)
        assertEquals(3000, shadowOf(settings).resultCode)
        assertTrue(settings.isFinishing)

        shadowOf(main).receiveResult(request.intent, 3000, null)
        assertEquals(0, bar.currentTab)
        // oldPosition is reset to 0 as well, not left at the tab the page was opened from.
        assertEquals(0, main.oldPosition)
    }
}
