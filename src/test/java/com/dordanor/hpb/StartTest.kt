/*
 * Starts the launcher activity, found from the package's launch intent rather than by class, with
 * a saved account and a user already set in MyApplication. launch waits until the launcher starts
 * MainActivity and is finishing. A matching saved password must log in as u1. A wrong one must
 * clear the user.
 */
package com.dordanor.hpb

import android.app.Activity
import com.dordanor.hpb.bean.User
import com.dordanor.hpb.module.MainActivity
import com.evlero.framelibrary.app.MyApplication
import com.evlero.framelibrary.config.PreferencesService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Host.backend
        // A user is set first so that the wrong-password test can show it being cleared.
        MyApplication.setUser(User("someone"))
    }

    private fun launch(): Activity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(type, launch).setup().get()
        Host.waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        return splash
    }

    @Test
    fun savedAccountLogsInThenOpensMain() {
        PreferencesService.saveAccount(app, "13800000001", "123456")
        launch()
        assertEquals("u1", MyApplication.loginUserId)
    }

    @Test
    fun wrongSavedAccountClearsUserAndStillOpensMain() {
        PreferencesService.saveAccount(app, "13800000001", "654321")
        launch()
        assertEquals(null, MyApplication.user)
    }
}
