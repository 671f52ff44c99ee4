/*
 * Drives the login, register and forgotten-password screens under Robolectric against the shared
 * Host.backend, typing into their views and clicking their buttons as a user would. Network
 * answers arrive off the main thread, so the tests wait with Host.waitUntil, which runs the main
 * looper until a condition holds. settle() also waits for progress dialogs to close and runs
 * delayed work. The tests check toasts, stored credentials, MyApplication.loginUserId, started
 * activities and the codes read back through Host.backend.codeFor. The seeded account is phone
 * 13800000001 with password 123456, which logs in as "u1".
 */
package com.dordanor.hpb

import android.Manifest
import android.app.Activity
import android.content.*
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dordanor.hpb.module.login.ForgetPwdActivity
import com.dordanor.hpb.module.login.LoginActivity
import com.dordanor.hpb.module.login.RegisterActivity
import com.dordanor.hpb.widget.MyWebActivity
import com.evlero.framelibrary.app.MyApplication
import com.evlero.framelibrary.config.PreferencesService
import com.evlero.framelibrary.observer.SmsContentObserver
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast
import java.time.Duration

/** User login, register, forgotten password. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Reading Host.backend starts the backend once per run and sets hpb.url before any activity
     * builds a URL. Clearing the user makes each test begin logged out.
     */
    @Before fun setUp() { Host.backend; MyApplication.user = null }

    /**
     * Matches the code button's countdown label, for example "重发(59)s"; \d+ takes one or more
     * digits.
     */
    private val counting = Regex("重发\\(\\d+\\)s")
    /**
     * Sets the texts in argument order, each pair built as view id to text.
     */
    private fun Activity.type(vararg f: Pair<Int, String>) = f.forEach { findViewById<TextView>(it.first).text = it.second }
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * setup() takes the activity through create, start and resume, so its views exist and take
     * clicks.
     */
    private fun <T : Activity> open(c: Class<T>, i: Intent = Intent()) = Robolectric.buildActivity(c, i).setup().get()
    /** Waits until every request's progress dialog is gone, then lets delayed work (500 ms) run. */
    private fun settle() {
        Host.waitUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }
        // One second of looper clock covers the 500 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * After a successful login without a next class, the screen finishes with result code 2000 and
     * keeps phone and password in PreferencesService.
     */
    @Test fun seedUserLogsInThroughTheViews() {
        val a = open(LoginActivity::class.java)
        a.type(R.id.ed_phone to "13800000001", R.id.ed_pwd to "123456")
        a.click(R.id.bt_login)
        Host.waitUntil { a.isFinishing }
        assertEquals(2000, shadowOf(a).resultCode)
        assertEquals("13800000001" to "123456", PreferencesService.getAccountKey(a) to PreferencesService.getAccountValue(a))
        assertEquals("u1", MyApplication.loginUserId)
    }

    @Test fun wrongPasswordIsRefused_thenLoginGoesOnToIntentClassName_andLinksOpen() {
        val a = open(LoginActivity::class.java, Intent().putExtra("Intent_ClassName", MyWebActivity::class.java.name))
        a.click(R.id.bt_forgetPwd)
        // nextStartedActivity removes the intent it returns, so the next check sees only the
        // register start.
        assertEquals(ForgetPwdActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.click(R.id.bt_register)
        assertEquals(RegisterActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.type(R.id.ed_phone to "13800000001", R.id.ed_pwd to "654321")
        a.click(R.id.bt_login)
        settle()
        assertEquals("账号或密码错误", toast())
        assertNull(MyApplication.user)
        // peek does not remove; null here means the failed login started nothing, since both
        // earlier starts were already taken.
        assertNull(shadowOf(a).peekNextStartedActivity())
        a.type(R.id.ed_pwd to "123456")
        a.click(R.id.bt_login)
        // With an Intent_ClassName extra, a successful login starts that class for a result with
        // request code 100 instead of finishing.
        Host.waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val next = shadowOf(a).nextStartedActivityForResult
        assertEquals(MyWebActivity::class.java.name to 100, next.intent.component!!.className to next.requestCode)
        assertEquals("u1", MyApplication.loginUserId)
        assertFalse(a.isFinishing)
    }

    @Test fun fieldChecksStopBeforeAnyRequest() {
        val login = open(LoginActivity::class.java)
        // This click shows a toast that is not checked; toast() returns only the latest one.
        login.click(R.id.bt_login) // empty phone
        login.type(R.id.ed_phone to "12345", R.id.ed_pwd to "123456")
        login.click(R.id.bt_login)
        assertEquals("手机号码格式不正确", toast())
        login.type(R.id.ed_phone to "13800000001", R.id.ed_pwd to "")
        login.click(R.id.bt_login)
        assertEquals("请输入密码!", toast())
        val reg = open(RegisterActivity::class.java)
        reg.type(R.id.ed_phone to "13600000109", R.id.ed_code to "1234", R.id.ed_pwd to "abc123")
        reg.click(R.id.bt_register)
        assertEquals("请再次输入密码!", toast())
        reg.type(R.id.ed_pwd2 to "abc124")
        reg.click(R.id.bt_register)
        assertEquals("两次密码不一致!", toast())
        val forget = open(ForgetPwdActivity::class.java)
        forget.type(R.id.ed_phone to "13800000001", R.id.ed_code to "1234", R.id.ed_pwd to "abc123", R.id.ed_pwd2 to "abc124")
        forget.click(R.id.bt_confirm)
        assertEquals("两次密码不一致", toast())
        // Runs any pending and delayed work before checking that no dialog was ever shown.
        settle()
        assertNull(ShadowDialog.getLatestDialog()) // no request was sent
        assertNull(MyApplication.user)
        assertFalse(login.isFinishing || reg.isFinishing || forget.isFinishing)
    }

    @Test fun registerCodeCountsDownAcrossReopening_thenRegisterLogsIn() {
        val phone = "13600000101"
        // The controller is kept so that this screen can be taken through pause, stop and destroy.
        val first = Robolectric.buildActivity(RegisterActivity::class.java).setup()
        first.get().type(R.id.ed_phone to phone)
        first.get().click(R.id.bt_code)
        Host.waitUntil { first.get().text(R.id.ed_code).isNotEmpty() }
        // The register screen asks for a code of type "1", and the answer is filled into ed_code
        // by itself.
        assertEquals(Host.backend.codeFor(phone, "1"), first.get().text(R.id.ed_code))
        assertTrue(first.get().text(R.id.bt_code).matches(counting))
        // While the countdown runs, the code button takes no clicks.
        assertFalse(first.get().findViewById<View>(R.id.bt_code).isClickable)
        first.pause().stop().destroy()
        val a = open(RegisterActivity::class.java)
        // A fresh screen shows the countdown again after idling, so the countdown outlives the
        // destroyed screen.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.text(R.id.bt_code).matches(counting))
        a.type(R.id.ed_phone to phone, R.id.ed_code to Host.backend.codeFor(phone, "1")!!, R.id.ed_pwd to "pw1234", R.id.ed_pwd2 to "pw1234")
        a.click(R.id.bt_register)
        Host.waitUntil { a.isFinishing }
        assertEquals(2000, shadowOf(a).resultCode)
        // Registering logs the new user in, with an id of "u" followed by digits.
        assertTrue(MyApplication.loginUserId.matches(Regex("u\\d+")))
    }

    @Test fun registerRefusesATakenPhoneAndAWrongCode() {
        val a = open(RegisterActivity::class.java)
        a.type(R.id.ed_phone to "13800000001")
        // 13800000001 is the seeded account, so the code request is refused and no countdown
        // starts.
        a.click(R.id.bt_code)
        settle()
        assertEquals("该手机号已注册", toast())
        assertTrue(a.findViewById<View>(R.id.bt_code).isClickable)
        // "0000" is not the code the backend issued, so registration fails and the screen stays
        // open.
        a.type(R.id.ed_phone to "13600000102", R.id.ed_code to "0000", R.id.ed_pwd to "pw1234", R.id.ed_pwd2 to "pw1234")
        a.click(R.id.bt_register)
        settle()
        assertNull(MyApplication.user)
        assertFalse(a.isFinishing)
    }

    @Test fun smsCodeIsFilledIn_andNoScreenListensAfterClosing() {
        // The screens read the SMS inbox only with READ_SMS granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS)
        val screens = listOf(RegisterActivity::class.java, ForgetPwdActivity::class.java).map { Robolectric.buildActivity(it).setup() }
        val a = screens[0].get()
        // Serves the "sms" authority with a provider whose query ignores its arguments and returns
        // one row in a "body" column.
        ShadowContentResolver.registerProviderInternal("sms", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
                    MatrixCursor(arrayOf("body")).apply { addRow(arrayOf("【HPB】验证码 4821，2分钟内有效")) }
            override fun getType(u: Uri): String? = null
            override fun insert(u: Uri, v: ContentValues?): Uri? = null
            override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        a.contentResolver.notifyChange(Uri.parse("content://sms/"), null)
        shadowOf(Looper.getMainLooper()).idle()
        // The four-digit code is taken out of the message body, here 4821.
        assertEquals("4821", a.text(R.id.ed_code))
        assertEquals("4821", screens[1].get().text(R.id.ed_code))
        screens.forEach { it.pause().stop().destroy() }
        // After both screens are destroyed, no observer is left on SMS_URI.
        assertTrue(shadowOf(a.contentResolver).getContentObservers(SmsContentObserver.SMS_URI).isEmpty())
    }

    @Test fun forgottenPasswordIsReset_wrongCodeRefused() {
        val phone = "13600000103"
        val a = open(ForgetPwdActivity::class.java)
        // Turns a callback call into a blocking one. r starts as the activity, a value no callback
        // passes, so a null answer still ends the wait.
        fun <T> await(call: ((T?) -> Unit) -> Unit): T? {
            var r: Any? = a; call { r = it }; Host.waitUntil { r !== a }
            @Suppress("UNCHECKED_CAST") return r as T?
        }
        // The account is made through DataCtrlClass rather than the views, so the reset has an old
        // password to replace.
        val code = await<String> { DataCtrlClass.getSecurityCode(a, phone, "1", it) }!!
        val uid = await<String> { DataCtrlClass.register(a, phone, code, "old123", it) }
        a.type(R.id.ed_phone to phone)
        a.click(R.id.bt_code)
        Host.waitUntil { a.text(R.id.ed_code).isNotEmpty() }
        // The forgotten-password screen asks for a code of type "2".
        assertEquals(Host.backend.codeFor(phone, "2"), a.text(R.id.ed_code))
        a.type(R.id.ed_code to "0000", R.id.ed_pwd to "new456", R.id.ed_pwd2 to "new456")
        a.click(R.id.bt_confirm)
        settle()
        assertFalse(a.isFinishing)
        assertEquals("验证码错误", toast())
        a.type(R.id.ed_code to Host.backend.codeFor(phone, "2")!!)
        a.click(R.id.bt_confirm)
        Host.waitUntil { a.isFinishing }
        // Logging in with the new password returns the registration's uid, so the reset changed
        // that same account.
        assertEquals(uid, await<String> { DataCtrlClass.login(a, phone, "new456", it) })
    }
}
