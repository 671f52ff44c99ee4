/*
 * Court login through LoginCourtActivity stores the court id, role and channel type in
 * LocationConstants and SharePrefesUtil. It then opens MyWebActivity at Urls.court, with those
 * values as uid, roleid and channelType. A MainActivity started with the values already stored
 * opens the same page at once, and again from img_msg. setUp clears LocationConstants, so any
 * stored state comes from the test itself.
 */
package com.dordanor.hpb

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.module.MainActivity
import com.dordanor.hpb.module.login.LoginCourtActivity
import com.dordanor.hpb.utils.SharePrefesUtil
import com.dordanor.hpb.widget.MyWebActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Court login, and a kept court opening the court page. */
@RunWith(RobolectricTestRunner::class)
class CourtLoginTest {
    /**
     * Preference keys, in the order of the expected values "c1", "1", "1".
     */
    private val keys = listOf("courtId", "courtRole", "channelType")
    private val app get() = RuntimeEnvironment.getApplication()
    private val courtPage get() = MyWebActivity::class.java.name to Urls.court + "?uid=c1&roleid=1&channelType=1"
    /**
     * Reduces an intent to its class name and its URL extra, for comparison with courtPage.
     */
    private fun page(i: Intent) = i.component!!.className to i.getStringExtra(MyWebActivity.intent_Url)
    /**
     * Unlike the account tests, it does not run delayed work afterwards.
     */
    private fun settle() = Host.waitUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }

    @Before fun setUp() {
        Host.backend
        LocationConstants.courtId = ""; LocationConstants.courtRole = ""; LocationConstants.channelType = ""
    }

    @Test fun courtLogsInKeepsTheCourtAndOpensItsPage() {
        val a = Robolectric.buildActivity(LoginCourtActivity::class.java).setup().get()
        a.findViewById<TextView>(R.id.ed_phone).text = "13900000001"
        a.findViewById<TextView>(R.id.ed_pwd).text = "123456"
        a.findViewById<View>(R.id.bt_login).performClick()
        // Waits for the page to start, then for the login dialog to close.
        Host.waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        settle()
        // The backend must have issued a token to court c1.
        assertNotNull(Host.backend.courtToken("c1"))
        assertEquals(courtPage, page(shadowOf(a).nextStartedActivity))
        assertEquals(listOf("c1", "1", "1"), listOf(LocationConstants.courtId, LocationConstants.courtRole, LocationConstants.channelType))
        assertEquals(listOf("c1", "1", "1"), keys.map { SharePrefesUtil.getString(app, it) })
    }

    @Test fun keptCourtOpensTheCourtPageFromHomeAndImgMsg() {
        // Stores the values directly, as an earlier court login would have.
        keys.zip(listOf("c1", "1", "1")).forEach { SharePrefesUtil.putString(app, it.first, it.second) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the main looper's pending work, in which MainActivity opens the court page.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(courtPage, page(shadowOf(main).nextStartedActivity))
        main.findViewById<View>(R.id.img_msg).performClick()
        assertEquals(courtPage, page(shadowOf(main).nextStartedActivity))
        settle()
    }
}
