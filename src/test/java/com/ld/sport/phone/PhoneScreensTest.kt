/*
 * Drives the bind-or-verify-phone, change-phone and fund-password screens under Robolectric
 * against the stub server, which also serves captcha targets and the SMS codes it sends. Screens
 * start from intents, built here or taken from the previous activity's shadow, and reflection
 * reads private fields and resets ToastUtils' throttle. The usual path: wait for the area codes,
 * type a phone, open the captcha dialog, slide to the server's target, wait for the "sent" toast,
 * read the code from the server, type it and submit. PhoneEvents records the order of the login
 * and open-game events posted on the default EventBus.
 */
package com.ld.sport.phone

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.ld.sport.R
import com.ld.sport.TestSupport
import com.ld.sport.TestSupport.waitFor
import com.ld.sport.http.RetrofitServiceManager
import com.ld.sport.http.eventbus.LoginEventMessage
import com.ld.sport.http.eventbus.OpenGameEventMessage
import com.ld.sport.http.socket.Sport188WSClientServer
import com.ld.sport.ui.login.BindOrVerifyPhoneActivity
import com.ld.sport.ui.login.LoginActivity
import com.ld.sport.ui.login.dialog.OneVerifyImgDialog
import com.ld.sport.ui.login.dialog.SearchAreaCodeSelectDialog
import com.ld.sport.ui.main.MainActivity
import com.ld.sport.ui.me.security_center.FindPayPasswordActivity
import com.ld.sport.ui.me.security_center.ReplaceNewPhoneActivity
import com.ld.sport.ui.me.security_center.VerifyOldPhoneActivity
import com.ld.sport.ui.utils.AppSPUtils
import com.luck.picture.lib.tools.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Collects the login/logout events the phone screens post. */
class PhoneEvents {
    /**
     * Records one label per event, in the order posted, so tests can assert both the count and the
     * order.
     */
    val got = mutableListOf<String>()
    @Subscribe fun on(@Suppress("UNUSED_PARAMETER") e: LoginEventMessage) { got += "login" }
    @Subscribe fun on(@Suppress("UNUSED_PARAMETER") e: OpenGameEventMessage) { got += "openGame" }
}

/** Bind/verify phone, change phone and fund-password reset against the stub server (issue 6). */
@RunWith(RobolectricTestRunner::class)
class PhoneScreensTest {
    /**
     * A new server for each test instance, stopped after each test.
     */
    private val server = TestSupport.startServer()

    @After
    fun stop() = server.stop()

    /**
     * Only Boolean extras can be passed this way.
     */
    private fun open(cls: Class<out Activity>, vararg extras: Pair<String, Boolean>): Activity =
        start(Intent(RuntimeEnvironment.getApplication(), cls).apply { extras.forEach { putExtra(it.first, it.second) } })

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Waits until the screen holds the country list (its area codes). */
    private fun Activity.areasLoaded() = waitFor {
        (javaClass.getDeclaredField("areaCodes").apply { isAccessible = true }.get(this) as List<*>).isNotEmpty()
    }

    /**
     * !! fails the test at once if the screen has no view with that id.
     */
    private fun <V : View> Activity.v(id: Int): V = findViewById<V>(id)!!
    private fun Activity.type(id: Int, text: String) = v<EditText>(id).setText(text)
    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()
    /**
     * Null when no toast has been shown since the last reset.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The screens toast through ToastUtils, which drops a toast within 1.5 s of the last one; a user is slower than a test. */
    private fun freshToasts() {
        // The field is static, hence the null receiver; setting it to 0 makes the next toast look
        // long after the last one.
        ToastUtils::class.java.getDeclaredField("lastToastTime").apply { isAccessible = true }.setLong(null, 0L)
        ShadowToast.reset()
    }

    private fun loginWithPhone() {
        TestSupport.login(server)
        // The phone is saved in two forms: with its area code and a dash, and as plain digits.
        AppSPUtils.getInstance().put("area_code_phone", "84-912345678")
        AppSPUtils.getInstance().put("phone", "84912345678")
    }

    /** "Get code" opens the captcha dialog. */
    private fun Activity.captcha(): OneVerifyImgDialog {
        v<View>(R.id.tv_get_verify_code).performClick()
        // Waits until the newest dialog is a OneVerifyImgDialog and is showing.
        waitFor { (ShadowDialog.getLatestDialog() as? OneVerifyImgDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as OneVerifyImgDialog
    }

    private fun OneVerifyImgDialog.token() =
        OneVerifyImgDialog::class.java.getDeclaredField("token").apply { isAccessible = true }.get(this) as String

    /** Slides to the server's target (+ miss) and confirms. */
    private fun OneVerifyImgDialog.answer(miss: Int = 0) {
        // Progress is the server's target plus miss, so a miss of 0 solves the captcha.
        findViewById<SeekBar>(R.id.sb_verify_x).progress = server.captchaTarget(token()) + miss
        findViewById<View>(R.id.tv_verify_confirm).performClick()
    }

    /** Solves the captcha, waits for the server's remark and returns the code the server sent to [phone]. */
    private fun Activity.smsCode(phone: String, dialog: OneVerifyImgDialog = captcha()): String {
        // Resetting first keeps the success toast from being throttled away, and keeps an old
        // toast from meeting the wait.
        freshToasts()
        dialog.answer()
        waitFor { toast() == "Verification code sent" }
        assertFalse(dialog.isShowing)
        // Once a code is sent, the get-code button shows how many seconds ago.
        assertTrue(text(R.id.tv_get_verify_code).matches(Regex("Sent \\d+s ago")))
        // The server keeps the last code it sent to that number; the result is null when none was
        // sent.
        return server.smsCode(phone)
    }

    @Test
    fun bindPhoneFromTheMePage() {
        TestSupport.login(server, "demo02")
        // Registered before the main activity starts, so every event from the whole flow is
        // recorded.
        val events = PhoneEvents().also { EventBus.getDefault().register(it) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.findViewById<View?>(R.id.ll_me) != null }
        main.v<View>(R.id.ll_me).performClick()
        main.v<View>(R.id.tv_me_bind_phone).performClick()
        // Starts the bind screen from the intent the Me page launched.
        val bind = start(shadowOf(main).nextStartedActivity)
        bind.areasLoaded()
        bind.type(R.id.et_input_phone, "987654321")
        // The number sent to is the area code 84 followed by the typed digits.
        val code = bind.smsCode("84987654321")
        assertEquals("bindPhone", server.smsType("84987654321"))
        // The get-code button stays disabled after a send.
        assertFalse(bind.v<View>(R.id.tv_get_verify_code).isEnabled)
        bind.type(R.id.et_input_verify_code, code)
        freshToasts()
        bind.v<View>(R.id.btn_login).performClick()
        waitFor { bind.isFinishing }
        assertEquals(bind.getString(R.string.bind_phone_success_tips), toast())
        assertEquals("84987654321", server.userPhone("demo02"))
        // A successful bind posts exactly one LoginEventMessage and no open-game event.
        assertEquals(listOf("login"), events.got)
        EventBus.getDefault().unregister(events)
    }

    @Test
    fun verifyPhoneLogsIn() {
        // With isBindPhone false the screen is in verify mode: a different title and button label,
        // and the back button is invisible.
        val verify = open(BindOrVerifyPhoneActivity::class.java, "isBindPhone" to false)
        assertEquals(listOf("Mobile phone verification", "Next"), listOf(verify.text(R.id.tv_title), verify.text(R.id.btn_login)))
        assertEquals(View.INVISIBLE, verify.v<View>(R.id.back).visibility)
        verify.areasLoaded()
        verify.type(R.id.et_input_phone, "912345678")
        verify.type(R.id.et_input_verify_code, verify.smsCode("84912345678"))
        assertEquals("loginVerify", server.smsType("84912345678"))
        verify.v<View>(R.id.btn_login).performClick()
        // Verifying logs in as the account that owns the number, demo01, and saves the number with
        // its area code.
        waitFor { AppSPUtils.getInstance().isLogin() }
        assertEquals("demo01", AppSPUtils.getInstance().getString("user_account"))
        assertEquals("84-912345678", AppSPUtils.getInstance().getString("area_code_phone"))
        assertEquals(MainActivity::class.java.name, shadowOf(verify).nextStartedActivity.component!!.className)
    }

    @Test
    fun forcedBindBackLogsOutAndOtherKeysDoNothing() {
        TestSupport.login(server, "demo02")
        val events = PhoneEvents().also { EventBus.getDefault().register(it) }
        // isForceBind is true, so leaving the screen is treated as giving up the session.
        val bind = open(BindOrVerifyPhoneActivity::class.java, "isForceBind" to true)
        freshToasts()
        bind.v<View>(R.id.btn_login).performClick()
        // Submitting with an empty phone only shows a toast.
        assertEquals("Please enter your phone number", toast())
        // A key other than back leaves the screen open.
        bind.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertFalse(bind.isFinishing)
        // Back finishes the screen, logs out and destroys the websocket client; it posts an
        // open-game event and then a login event, and opens the login screen.
        bind.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(bind.isFinishing)
        assertFalse(AppSPUtils.getInstance().isLogin())
        assertTrue(Sport188WSClientServer.sIntance.isDestroyed)
        assertEquals(listOf("openGame", "login"), events.got)
        assertEquals(LoginActivity::class.java.name, shadowOf(bind).nextStartedActivity.component!!.className)
        EventBus.getDefault().unregister(events)
    }

    @Test
    fun areaCode84RulesAndPicker() {
        val bind = open(BindOrVerifyPhoneActivity::class.java)
        bind.areasLoaded()
        // The code field is filled, so only the phone rule decides whether the button is enabled.
        bind.type(R.id.et_input_verify_code, "123456")
        val button = bind.v<View>(R.id.btn_login)
        // Under +84 a leading 0 and a length other than 9 each show their own tip and disable the
        // button.
        for ((phone, tip) in listOf("0912345678" to "The mobile number must not start with 0", "91234567" to "The mobile number must be 9 digits")) {
            bind.type(R.id.et_input_phone, phone)
            assertEquals(tip, bind.text(R.id.tv_input_tips))
            assertFalse(button.isEnabled)
        }
        bind.type(R.id.et_input_phone, "912345678")
        assertEquals(View.INVISIBLE, bind.v<View>(R.id.tv_input_tips).visibility)
        assertTrue(button.isEnabled)

        bind.v<View>(R.id.tv_area_code).performClick()
        val picker = ShadowDialog.getLatestDialog() as SearchAreaCodeSelectDialog
        val rows = picker.findViewById<RecyclerView>(R.id.rv_search_area_code)
        // The rows read as "+code", two spaces and the country name, in the server's order.
        waitFor { TestSupport.texts(rows) == listOf("+84  Vietnam", "+86  China", "+1  USA") }
        // The search text "us" leaves only the USA row.
        picker.findViewById<EditText>(R.id.et_search_area_code).setText("us")
        waitFor { TestSupport.texts(rows) == listOf("+1  USA") }
        freshToasts()
        rows.getChildAt(0).performClick()
        assertFalse(picker.isShowing)
        assertEquals("+1", bind.text(R.id.tv_area_code))
        // Choosing +1 hides ll_layout2 and shows a toast that codes cannot be sent there.
        assertEquals(View.GONE, bind.v<View>(R.id.ll_layout2).visibility)
        assertEquals("Verification codes cannot be sent to this region", toast())
    }

    @Test
    fun wrongCaptchaAnswerLetsTheUserTryAgain() {
        val bind = open(BindOrVerifyPhoneActivity::class.java)
        bind.areasLoaded()
        bind.type(R.id.et_input_phone, "912345678")
        val dialog = bind.captcha()
        val first = dialog.token()
        // Refresh fetches a new captcha, so the wait is for the token to change.
        dialog.findViewById<View>(R.id.tv_verify_refresh).performClick()
        waitFor { dialog.token() != first }
        val second = dialog.token()
        // The miss of 20 moves away from the target, downward when the target is above 50: a
        // target of 70 becomes 50, and one of 30 also becomes 50.
        dialog.answer(if (server.captchaTarget(second) > 50) -20 else 20)
        // A wrong answer also replaces the token, keeps the dialog open with a tip, and sends no
        // SMS.
        waitFor { dialog.token() != second }
        assertEquals("Captcha check failed", dialog.findViewById<TextView>(R.id.tv_verify_tips).text.toString())
        assertTrue(dialog.isShowing)
        assertNull(server.smsCode("84912345678"))
        // The same dialog, now holding a fresh token, is answered correctly, which shows the user
        // can still get a code.
        bind.smsCode("84912345678", dialog)
    }

    @Test
    fun wrongSmsCodeChangesNothing() {
        TestSupport.login(server, "demo02")
        val bind = open(BindOrVerifyPhoneActivity::class.java)
        bind.areasLoaded()
        bind.type(R.id.et_input_phone, "987654321")
        val code = bind.smsCode("84987654321")
        // A code different from the real one is picked: 111111 if the server sent 000000,
        // otherwise 000000.
        bind.type(R.id.et_input_verify_code, if (code == "000000") "111111" else "000000")
        freshToasts()
        bind.v<View>(R.id.btn_login).performClick()
        waitFor { toast() == "Wrong verification code" }
        // The wrong code leaves the server's phone unset and the screen open.
        assertNull(server.userPhone("demo02"))
        assertFalse(bind.isFinishing)
    }

    @Test
    fun changePhoneThenResetTheFundPasswordOnTheNewOne() {
        loginWithPhone()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.findViewById<View?>(R.id.ll_me) != null }
        main.v<View>(R.id.ll_me).performClick()
        main.v<View>(R.id.tv_me_change_phone).performClick()
        val old = start(shadowOf(main).nextStartedActivity)
        // The old number is masked except for its last four digits.
        assertTrue(old.text(R.id.tv_tips).endsWith("number: *******5678"))
        // Changing "1" to a single space keeps "next" disabled, so a blank code counts as empty.
        old.type(R.id.et_verify_code, "1")
        old.type(R.id.et_verify_code, " ")
        assertFalse(old.v<View>(R.id.tv_next_step).isEnabled)
        old.type(R.id.et_verify_code, old.smsCode("84912345678"))
        assertEquals("verifyPhone", server.smsType("84912345678"))
        old.v<View>(R.id.tv_next_step).performClick()
        // tv_submit is hidden on the old-phone step.
        assertEquals(View.GONE, old.v<View>(R.id.tv_submit).visibility)
        waitFor { old.isFinishing }
        val replace = start(shadowOf(old).nextStartedActivity)
        replace.areasLoaded()
        replace.type(R.id.et_input_phone, "987654321")
        replace.type(R.id.et_input_verify_code, replace.smsCode("84987654321"))
        assertEquals("changePhone", server.smsType("84987654321"))
        freshToasts()
        replace.v<View>(R.id.tv_next_step).performClick()
        waitFor { replace.isFinishing }
        assertEquals("Phone number changed", toast())
        assertEquals("84987654321", server.userPhone("demo01"))
        // Issue 11: the saved phone follows the change.
        waitFor { AppSPUtils.getInstance().getString("phone") == "84987654321" }
        main.v<View>(R.id.tv_me_fund_password).performClick()
        val find = start(shadowOf(main).nextStartedActivity)
        find.areasLoaded()
        // The new number shows up on the fund-password screen, masked except for its last four
        // digits.
        assertEquals("*****4321", find.text(R.id.et_input_phone))
        // The gap is reset so that another code can go to the new number right after the
        // change-phone code.
        server.resetSmsGap("84987654321")
        find.type(R.id.et_input_verify_code, find.smsCode("84987654321"))
        find.type(R.id.et_new_pw, "abc1234")
        find.type(R.id.et_new_pw2, "abc1234")
        find.v<View>(R.id.tv_confirm).performClick()
        waitFor { find.isFinishing }
        // The server's stored digest of the new fund password; it matches resetFundPassword, which
        // also sets "abc1234".
        assertEquals("a105962a4784df3942a5ebfb68618943", server.tradePasswordMd5("demo01"))
    }

    @Test
    fun resetFundPassword() {
        loginWithPhone()
        val find = open(FindPayPasswordActivity::class.java)
        find.areasLoaded()
        assertEquals("*****5678", find.text(R.id.et_input_phone))
        // With a saved phone the number field is locked; demo02, which has none, gets an editable
        // field in fundPasswordRules.
        assertFalse(find.v<View>(R.id.et_input_phone).isEnabled)
        find.type(R.id.et_input_verify_code, find.smsCode("84912345678"))
        assertEquals("forgetWithdrawalPassword", server.smsType("84912345678"))
        find.type(R.id.et_new_pw, "abc1234")
        find.type(R.id.et_new_pw2, "abc1234")
        freshToasts()
        find.v<View>(R.id.tv_confirm).performClick()
        waitFor { find.isFinishing }
        assertEquals("Changed successfully", toast())
        assertEquals("a105962a4784df3942a5ebfb68618943", server.tradePasswordMd5("demo01"))
    }

    @Test
    fun fundPasswordRules() {
        TestSupport.login(server, "demo02")
        val find = open(FindPayPasswordActivity::class.java)
        find.areasLoaded()
        assertTrue(find.v<View>(R.id.et_input_phone).isEnabled)
        find.type(R.id.et_input_phone, "912345678")
        find.type(R.id.et_input_verify_code, "123456")
        val confirm = find.v<View>(R.id.tv_confirm)
        // Each entry is a password and the tip visibility expected for it: the 5-character entry
        // and the letters-only entry show the tip, and "abc123" hides it.
        for ((pw, ruleTip) in listOf("abc12" to View.VISIBLE, "abcdefg" to View.VISIBLE, "abc123" to View.INVISIBLE)) {
            find.type(R.id.et_new_pw, pw)
            assertEquals(pw, ruleTip, find.v<View>(R.id.tv_input_tips).visibility)
        }
        // A confirmation that does not match shows its tip and disables confirm; a match hides the
        // tip and enables confirm.
        find.type(R.id.et_new_pw2, "abc124")
        assertEquals(View.VISIBLE, find.v<View>(R.id.tv_input_confirm_tips).visibility)
        assertFalse(confirm.isEnabled)
        find.type(R.id.et_new_pw2, "abc123")
        assertEquals(View.INVISIBLE, find.v<View>(R.id.tv_input_confirm_tips).visibility)
        assertTrue(confirm.isEnabled)
        // Appending a non-ASCII character is rejected, and the field keeps "abc123".
        find.v<EditText>(R.id.et_new_pw).text.append("密")
        assertEquals("abc123", find.text(R.id.et_new_pw))
    }

    /** Issue 17: typing before the country list has come (here its load fails) is taken as typed. */
    @Test
    fun typingBeforeTheCountryListHasLoaded() {
        // Port 1 on localhost does not answer, so the country list load fails on both screens.
        RetrofitServiceManager.getInstance().setBaseUrl("http://127.0.0.1:1")
        val replace = open(ReplaceNewPhoneActivity::class.java)
        replace.type(R.id.et_input_phone, "912345678")
        replace.type(R.id.et_input_verify_code, "123456")
        val find = open(FindPayPasswordActivity::class.java)
        find.type(R.id.et_input_verify_code, "123456")
        find.type(R.id.et_new_pw, "abc123")
        // Text typed before the list has loaded stays in the fields as typed.
        assertEquals("912345678", replace.text(R.id.et_input_phone))
        assertEquals("abc123", find.text(R.id.et_new_pw))
    }

    /** Issue 17: a screen left with its captcha request pending shows no captcha, and the old-phone step leaves the event bus. */
    @Test
    fun leavingWithACaptchaPendingShowsNothing() = TestSupport.failOnCallbackErrors {
        // A saved phone is needed so that the old-phone screen has a number to send to.
        loginWithPhone()
        for (cls in listOf(VerifyOldPhoneActivity::class.java, BindOrVerifyPhoneActivity::class.java)) {
            val c = Robolectric.buildActivity(cls).setup()
            // Get-code starts the captcha request, and the activity is destroyed before the answer
            // arrives.
            c.get().v<View>(R.id.tv_get_verify_code).performClick()
            c.pause().stop().destroy()
            // After destroy, the screen must no longer be registered on the EventBus.
            assertFalse(EventBus.getDefault().isRegistered(c.get()))
            // The pause gives the pending captcha request time to come back before the check that
            // no dialog appeared.
            Thread.sleep(300)
            waitFor { true }
            assertNull(ShadowDialog.getLatestDialog())
        }
    }
}
