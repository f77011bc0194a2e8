/*
 * Drives GameWebActivity, which opens a game page in a WebView, against the stub server: loading,
 * failures, refresh, the settings dialog, the game-select popup, the floating menu, keys and
 * leaving. open launches the screen from a plain Activity and builds it from the recorded intent.
 * loaded waits until the WebView has been given a URL, and pageLoads plays the client callbacks
 * that the shadow WebView never fires. The test class is itself the EventBus subscriber,
 * registered only where events are checked; stop unregisters it and resets the changed Constants
 * flags.
 */
package com.ld.sport.game

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.imuxuan.floatingview.FloatingMagnetView
import com.ld.sport.R
import com.ld.sport.TestSupport
import com.ld.sport.TestSupport.waitFor
import com.ld.sport.config.Constants
import com.ld.sport.http.bean.AmountInMessage
import com.ld.sport.http.eventbus.OutGameEventMessage
import com.ld.sport.http.eventbus.RefreshBlanceEventMessage
import com.ld.sport.http.eventbus.ShowNoticeEventMessage
import com.ld.sport.http.eventbus.ShowStationLetterEventMessage
import com.ld.sport.ui.games.GameSettingFragmentDialog
import com.ld.sport.ui.games.GameWebActivity
import com.ld.sport.ui.login.LoginActivity
import com.ld.sport.ui.me.businessCooperation.newbusiness_cooperation.ShareQrCodeDialog
import com.ld.sport.ui.preferential.PreferentialActivity
import com.ld.sport.ui.recharge_withdrawal.RechargeListActivity
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.widget.CircleNumberProgress
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/** The game screen (issue 5) against the in-process stub server, whose game-open answer lists itself as the only host. */
@RunWith(RobolectricTestRunner::class)
class GameWebActivityTest {
    private val server = TestSupport.startServer()
    /**
     * Every event posted while the test is registered, in posting order; the leaving test compares
     * their classes.
     */
    private val events = mutableListOf<Any>()

    /**
     * The parameter type is Any, so every event posted on the default bus lands here once
     * registered.
     */
    @Subscribe
    fun onEvent(event: Any) {
        events += event
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(this)
        // Some tests set these flags, and they would otherwise carry into the next test.
        Constants.enterGameFullScreen = false
        Constants.webStyle = false
        server.stop()
    }

    @Test
    fun opensTheGameFromTheHostListAndShowsItWhenLoaded() {
        // Logged in and opened with tourist "0", the screen plays as a player, so the stub server
        // moves the demo01 balance into the game.
        TestSupport.login(server)
        val a = open(tourist = "0").get()
        val url = loaded(a)
        // The loaded URL is the stub server's own play page with a ticket, because the game-open
        // answer lists only this server as host; reading it back over HTTP shows that the game
        // page is served.
        assertTrue(url, url.startsWith(server.baseUrl() + "game/play?ticket="))
        assertTrue(URL(url).readText().contains("<h1>Fruit Party</h1>"))
        assertEquals(0.0, server.balance("demo01"), 0.0) // a player, not a tourist: the balance went into the game
        assertEquals("Fruit Party", a.text(R.id.tv_title))
        // The progress circle advances while the ll_loding overlay is up; pageLoads then hides the
        // overlay and shows the WebView.
        waitFor { a.findViewById<CircleNumberProgress>(R.id.progress).progress > 0 }
        assertEquals(View.VISIBLE, a.view(R.id.ll_loding).visibility)
        pageLoads(a, url)
        assertEquals(View.GONE, a.view(R.id.ll_loding).visibility)
        assertEquals(View.VISIBLE, a.web().visibility)
    }

    @Test
    fun aTimeoutFailingHostsOrAnOpenErrorShowTheFailure() {
        val a = open().get()
        val url = loaded(a)
        // Only the page start is played, followed by ten seconds of main-looper time with no
        // finish. The screen's load timeout then shows the failure text with the host, plus an
        // open-in-browser button, and hides the WebView.
        shadowOf(a.web()).webViewClient.onPageStarted(a.web(), url, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(listOf(server.baseUrl().trimEnd('/') + "\nFailed to open the page, please try again", "Open in browser "),
            TestSupport.texts(a.view(R.id.ll_loding)))
        assertEquals(View.VISIBLE, a.view(R.id.tv_ip).visibility)
        assertEquals(View.GONE, a.web().visibility)

        val toasts = ShadowToast.shownToastCount()
        // Both hosts are expected to fail; when every probe has failed, one Loading failed toast
        // appears, and another 500 ms of looper time checks that no second toast follows.
        a.fastLine(listOf("http://127.0.0.1:1", "http://127.0.0.1:2"), "/game/check")
        waitFor { ShadowToast.shownToastCount() > toasts }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals("Loading failed", ShadowToast.getTextOfLatestToast())

        // An unknown serviceType with an empty gameId makes the open fail; this shows as Game not
        // found, with the service button visible.
        val b = open(serviceType = "XX", gameId = "").get()
        waitFor { b.text(R.id.tv_loding) == "Game not found" }
        assertEquals(View.VISIBLE, b.view(R.id.tv_service).visibility)
    }

    @Test
    fun refreshAfterASuccessLoadsTheGameAgain() {
        val a = open().get()
        val first = loaded(a)
        pageLoads(a, first)
        // Refresh from the settings dialog brings the loading overlay back and loads a new play
        // URL that differs from the first, so the wait ends.
        a.setting(R.id.tv_game_setting_refresh)
        assertEquals(View.VISIBLE, a.view(R.id.ll_loding).visibility)
        waitFor { shadowOf(a.web()).lastLoadedUrl != first }
        assertTrue(shadowOf(a.web()).lastLoadedUrl.startsWith(server.baseUrl() + "game/play?ticket="))
    }

    @Test
    fun settingsAndTheGameSelectPopupDoTheirJobs() {
        val a = open().get()
        val url = loaded(a)
        // setting opens the settings dialog through iv_more and clicks one option. Share adds a
        // ShareQrCodeDialog, browser starts an ACTION_VIEW intent for the loaded URL, and full
        // screen hides the title bar.
        a.setting(R.id.tv_game_setting_share)
        assertTrue(a.supportFragmentManager.fragments.any { it is ShareQrCodeDialog })
        a.setting(R.id.tv_game_setting_browser)
        val browser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to url, browser.action to browser.dataString)
        a.setting(R.id.tv_game_setting_full_screen)
        assertEquals(View.GONE, a.view(R.id.tl_title).visibility)
        val content = a.findViewById<ViewGroup>(android.R.id.content)
        (0 until content.childCount).map { content.getChildAt(it) }.single { it is FloatingMagnetView }.performClick()
        assertEquals(View.VISIBLE, a.view(R.id.tl_title).visibility)
        assertFalse((0 until content.childCount).any { content.getChildAt(it) is FloatingMagnetView })

        // The title opens the game-select popup and turns iv_arrow to 180 degrees; the popup lists
        // three categories in a grid, with the Slots title coloured with overallColor.
        a.view(R.id.ll_title).performClick()
        val list = popupList()
        assertTrue(list.layoutManager is GridLayoutManager)
        assertEquals(180f, a.view(R.id.iv_arrow).rotation)
        assertEquals(listOf("Sports", "Slots", "Fishing"), TestSupport.texts(list))
        val slots = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_title)
        assertEquals(Color.parseColor(Constants.overallColor), slots.currentTextColor)
        // Choosing Sports finishes the game screen; once the popup is gone, the arrow turns back
        // to 0.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(a.isFinishing)
        waitFor { a.view(R.id.iv_arrow).rotation == 0f }

        // With webStyle on, the same popup uses a layout manager other than the grid.
        Constants.webStyle = true
        a.view(R.id.ll_title).performClick()
        assertFalse(popupList().layoutManager is GridLayoutManager)
    }

    @Test
    fun menuKeysAndLeaving() {
        // Turns on full-screen entry, plus the notice and station-letter flags that leaving is
        // checked to post events for and clear.
        Constants.enterGameFullScreen = true
        Constants.isShowNotice = true
        Constants.isShowStation = true
        TestSupport.login(server)
        EventBus.getDefault().register(this)
        val c = open(tourist = "0")
        val a = c.get()
        loaded(a)
        val arrow = a.view(R.id.iv_arrow_down)
        val menu = a.view(R.id.ll_list)
        // In full screen the title is hidden and the ll_list menu collapses on its own, leaving
        // only the down arrow.
        waitFor { menu.visibility == View.GONE }
        assertEquals(View.GONE, a.view(R.id.tl_title).visibility)
        assertEquals(View.VISIBLE, arrow.visibility)
        // A tap on the arrow expands the menu and hides the arrow; iv_arrow_up collapses it again.
        touch(arrow, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(arrow, MotionEvent.ACTION_UP, 100f, 100f)
        waitFor { menu.visibility == View.VISIBLE && arrow.visibility == View.GONE }
        a.view(R.id.iv_arrow_up).performClick()
        waitFor { menu.visibility == View.GONE && arrow.visibility == View.VISIBLE }
        // Worked example: a drag 30 px right and 40 px down from y 0 puts the arrow at x+30 and y
        // 40, with the menu following its x; on release the arrow returns to y 0.
        val x = arrow.x
        touch(arrow, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(arrow, MotionEvent.ACTION_MOVE, 130f, 140f)
        assertEquals(x + 30f to 40f, arrow.x to arrow.y)
        assertEquals(arrow.x, menu.x)
        touch(arrow, MotionEvent.ACTION_UP, 130f, 140f)
        waitFor { arrow.y == 0f }
        assertEquals(View.VISIBLE, arrow.visibility)

        // In landscape, back asks for portrait instead of leaving the screen.
        c.configurationChange(Configuration(a.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        back(a)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
        // In portrait full screen, back first brings the title back; with the WebView able to go
        // back it goes back once, and only when it cannot does back finish the screen.
        c.configurationChange(Configuration(a.resources.configuration).apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        assertEquals(View.GONE, a.view(R.id.tl_title).visibility)
        back(a)
        assertEquals(View.VISIBLE, a.view(R.id.tl_title).visibility)
        shadowOf(a.web()).setCanGoBack(true)
        back(a)
        assertEquals(1, shadowOf(a.web()).goBackInvocations)
        assertFalse(a.isFinishing)
        shadowOf(a.web()).setCanGoBack(false)
        back(a)
        assertTrue(a.isFinishing)
        a.view(R.id.iv_close).performClick() // Robolectric's back press finishes without the screen's finish(); the close button leaves through it
        waitFor { events.size == 2 } // AmountInMessage, then the balance refresh once amountOut is answered
        // After leaving, the balance that had been moved into the game is back on the server.
        assertEquals(1000.0, server.balance("demo01"), 0.0)
        // Destroying adds the out-of-game, notice and station-letter events after the two from
        // leaving, and clears both show flags.
        c.pause().stop().destroy()
        assertEquals(listOf(AmountInMessage::class.java, RefreshBlanceEventMessage::class.java, OutGameEventMessage::class.java,
            ShowNoticeEventMessage::class.java, ShowStationLetterEventMessage::class.java), events.map { it.javaClass })
        assertFalse(Constants.isShowNotice || Constants.isShowStation)

        // Recharge with a stored token starts RechargeListActivity and finishes the screen; with
        // the token emptied it starts LoginActivity instead, and the preferential button starts
        // PreferentialActivity.
        val b = open().get()
        b.view(R.id.iv_back_recharge).performClick()
        assertEquals(RechargeListActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
        waitFor { b.isFinishing }
        AppSPUtils.getInstance().put("token", "")
        val d = open().get()
        d.view(R.id.iv_back_recharge).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(d).nextStartedActivity.component!!.className)
        d.view(R.id.iv_back_preferential).performClick()
        assertEquals(PreferentialActivity::class.java.name, shadowOf(d).nextStartedActivity.component!!.className)
        assertTrue(d.isFinishing)
    }

    @Test
    fun aVolumeKeyLeavesTheScreenAsItWas() {
        Constants.enterGameFullScreen = true
        val a = open().get()
        // Volume keys are not consumed, so dispatchKeyEvent returns false; they neither leave full
        // screen nor finish the screen.
        assertFalse(a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertFalse(a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)))
        assertEquals(View.GONE, a.view(R.id.tl_title).visibility)
        assertFalse(a.isFinishing)
    }

    /** Issue 16: leaving while host probes are pending loads nothing into the page that has gone. */
    @Test
    fun leavingWithHostProbesPending() = TestSupport.failOnCallbackErrors {
        // Probes are started against the live server and the screen is destroyed at once. The
        // sleep lets the probe answers return on io threads, idle delivers them, and
        // failOnCallbackErrors rethrows the first error that any Rx callback threw.
        val c = open()
        val a = c.get()
        loaded(a)
        a.fastLine(listOf(server.baseUrl().trimEnd('/')), "/game/check")
        c.pause().stop().destroy()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the game screen the way the games home does, from another screen. */
    private fun open(serviceType: String = "LR", gameId: String = "lr_fruit", tourist: String = "1"): ActivityController<GameWebActivity> {
        // A plain Activity is used as the launcher; the intent it records carries the extras, and
        // setup runs the full start sequence on the game screen built from it.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The arguments after tourist are the same in every test; the last one is the title that
        // tv_title shows.
        GameWebActivity.startGameWebActivity(home, serviceType, gameId, tourist, "3", true, "3", "Fruit Party")
        return Robolectric.buildActivity(GameWebActivity::class.java, shadowOf(home).nextStartedActivity).setup()
    }

    private fun loaded(a: GameWebActivity): String {
        // Waits until the screen has handed any URL to the WebView, which the shadow records as
        // lastLoadedUrl.
        waitFor { shadowOf(a.web()).lastLoadedUrl != null }
        return shadowOf(a.web()).lastLoadedUrl
    }

    /** Robolectric's WebView never calls its client, so the page's start and finish are played here. */
    private fun pageLoads(a: GameWebActivity, url: String) {
        shadowOf(a.web()).webViewClient.onPageStarted(a.web(), url, null)
        shadowOf(a.web()).webViewClient.onPageFinished(a.web(), url)
    }

    /**
     * The first idle lets the dialog fragment's view be created. last picks the newest dialog if
     * earlier ones are still attached, and the final idle runs whatever the click posts.
     */
    private fun GameWebActivity.setting(id: Int) {
        view(R.id.iv_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        supportFragmentManager.fragments.filterIsInstance<GameSettingFragmentDialog>().last().requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The list of the newest game-select popup window (the popup's own decor view hides it from findViewById). */
    private fun popupList(): RecyclerView {
        // WindowManagerGlobal is reached by reflection; its mViews list holds the root view of
        // every added window, popups included, and the last match is the newest popup.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val roots = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        fun find(v: View): RecyclerView? = if (v.id == R.id.rlv_game_select) v as RecyclerView
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var list: RecyclerView? = null
        // The wait ends when the newest list shows three rows, one per category.
        waitFor { list = roots.filterIsInstance<View>().mapNotNull { find(it) }.lastOrNull(); list?.childCount == 3 }
        return list!!
    }

    /**
     * Sends one touch event through the view's full dispatch path, with the given action and
     * coordinates in the view's own space.
     */
    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /**
     * Both down and up are sent because the activity handles back on key up; idle then runs
     * whatever back posts.
     */
    private fun back(a: Activity) {
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.web(): WebView = findViewById(R.id.webview)
    private fun Activity.view(id: Int): View = findViewById(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
}
