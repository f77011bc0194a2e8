/*
 * Drives the right-hand coin and settings drawer of MainActivity, the recharge list, the game-type
 * screen and two customer-service frames against the stub server. Each test instance starts a
 * server, resets Constants flags and registers an EventBus recorder. Every activity built through
 * start is kept in controllers so stop can tear it down, along with resetting night mode and
 * stopping the server. Tests act through clicks and synthetic touches, and use waitFor to run the
 * main looper until network answers and drawer animations have settled.
 */
package com.ld.sport.drawer

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inspector.WindowInspector
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.tools.SPUtils
import com.ld.sport.R
import com.ld.sport.TestSupport
import com.ld.sport.TestSupport.waitFor
import com.ld.sport.config.Constants
import com.ld.sport.http.Beans
import com.ld.sport.http.bean.CoinBean
import com.ld.sport.http.eventbus.*
import com.ld.sport.ui.app.MyApplication
import com.ld.sport.ui.games.GameTypeActivity
import com.ld.sport.ui.login.LoginActivity
import com.ld.sport.ui.main.MainActivity
import com.ld.sport.ui.me.invite.CustomerServiceActivity
import com.ld.sport.ui.me.security_center.VerifyOldPhoneActivity
import com.ld.sport.ui.me.sponsor.SponsorActivity
import com.ld.sport.ui.preferential.promotions.SuperVipPromotionActivity
import com.ld.sport.ui.recharge_withdrawal.RechargeListActivity
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.widget.RightChargeCashCoinView
import com.ld.sport.ui.widget.TitleRightCoinView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The coin drawer frames (issue 4) from the app's start, against the in-process stub server. */
@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    /**
     * Created with the test instance, before any activity is built, so the app's line caches
     * already point at this server when MainActivity starts.
     */
    private val server = TestSupport.startServer()
    /**
     * Every controller started through start, in start order; stop tears each one down, and the
     * night-mode test reads index 0 to find the recreated MainActivity.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    private val events = Events()

    /**
     * Records, in arrival order, the odds-refresh messages and CoinBean objects posted on the
     * default EventBus while registered; tests check that a picked coin or a handicap change
     * reached subscribers.
     */
    class Events {
        val got = mutableListOf<Any>()
        @Subscribe fun odds(e: RefreshSportOddsEventMessage) { got += e }
        @Subscribe fun coin(e: CoinBean) { got += e }
    }

    /**
     * Runs per test. It clears the selected coin so that pickCoin returns what the click chose. It
     * turns on the sponsor, super member day and red-or-auto flags that the entry and gift-box
     * checks rely on, then registers the recorder.
     */
    init {
        Constants.seleceCoin = null
        Constants.isSponsor = true; Constants.isSuperMemberDay = true; Constants.isRedOrAuto = true
        EventBus.getDefault().register(events)
    }

    @After
    fun stop() {
        // The recorder is unregistered first, so events from tearing down the activities are not
        // recorded. Then every started activity is destroyed, the follow-system night mode and the
        // stored nightMode changed by the day/night tests are restored, and the server is stopped
        // last.
        EventBus.getDefault().unregister(events)
        controllers.forEach { it.pause().stop().destroy() }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        SPUtils.getInstance().put("nightMode", "")
        server.stop()
    }

    /**
     * setup runs create, start, post-create, resume and visible; the controller is remembered so
     * stop can tear the activity down.
     */
    private fun <T : Activity> start(c: ActivityController<T>): T = c.setup().also { controllers += it }.get()

    /** MainActivity as launched, games home loaded. */
    private fun home(): AppCompatActivity {
        val a = start(Robolectric.buildActivity(MainActivity::class.java))
        // Waits until the stub server's games list has reached the screen, with Fruit Party as one
        // of its games, and until the right_coin view can be found.
        waitFor { TestSupport.texts(a.window.decorView).contains("Fruit Party") && a.findViewById<View>(R.id.right_coin) != null }
        return a
    }

    /**
     * computeScroll advances the drawer's settle animation by hand on each loop. isDrawerOpen only
     * settles on a fully opened or fully closed drawer, so the wait ends once the drawer has
     * finished moving to the wanted state.
     */
    private fun drawerOpen(d: DrawerLayout, open: Boolean) = waitFor { d.computeScroll(); d.isDrawerOpen(GravityCompat.END) == open }

    /** Past NoDoubleClickUtils' 500 ms window. */
    private fun slowClick(v: View) { Thread.sleep(510); v.performClick() }

    /**
     * Returns the resource id that the ImageView's drawable was created from, as the Robolectric
     * shadow records it; the settings tests compare these to see which checkmark or switch icon is
     * shown.
     */
    private fun resId(v: View, id: Int) = shadowOf(v.findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * Dispatches through the view's full touch path, so interceptors and touch listeners run as
     * for a real finger; coordinates are in the view's own space.
     */
    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /**
     * The coin list is the second child of the coin view's first child. The wait for two rows
     * matches the two coins that the recharge test shows, USDT at 0 and VND at 1. The click stores
     * the choice in Constants.seleceCoin, which is then returned.
     */
    private fun pickCoin(coins: RightChargeCashCoinView, i: Int): CoinBean {
        val list = (coins.getChildAt(0) as ViewGroup).getChildAt(1) as RecyclerView
        waitFor { list.childCount == 2 }
        list.getChildAt(i).performClick()
        return Constants.seleceCoin
    }

    @Test
    fun headOpensSettingsCoinViewOpensCoinsSwipeCannotOpen() {
        // Without a stored token the right title view is hidden, as the logged-out test asserts,
        // so this test logs in first.
        TestSupport.login(server)
        // The stored time-zone pair comes back in tv_time_zone joined by a space, as asserted
        // below.
        AppSPUtils.getInstance().put("TIME_ZONE", "UTC+8")
        AppSPUtils.getInstance().put("timezone_gmt", "GMT+08:00")
        val a = home()
        val d = a.findViewById<DrawerLayout>(R.id.mDrawerLayout)
        val coins = a.findViewById<RightChargeCashCoinView>(R.id.right_coin)
        val title = a.findViewById<TitleRightCoinView>(R.id.right_title_view)
        // an edge swipe leaves it closed
        touch(d, MotionEvent.ACTION_DOWN, d.width - 2f, 300f)
        // Drags from near the right edge leftward in three steps and releases; the drawer is
        // locked closed, so it must stay shut.
        for (x in listOf(250f, 150f, 50f)) touch(d, MotionEvent.ACTION_MOVE, x, 300f)
        touch(d, MotionEvent.ACTION_UP, 50f, 300f)
        drawerOpen(d, false)
        // The head picture opens the drawer with the settings part (auto_any_receive) shown and
        // the coin list hidden; the head coin view later opens it the other way round.
        title.headPicView!!.performClick()
        drawerOpen(d, true)
        assertTrue(a.findViewById<View>(R.id.auto_any_receive).isShown)
        assertFalse(coins.getChildAt(0).isShown)
        assertEquals("UTC+8 GMT+08:00", a.findViewById<TextView>(R.id.tv_time_zone).text.toString())
        title.headPicView!!.performClick()
        drawerOpen(d, false)
        // Closing puts the lock back to locked-closed, so only the title buttons can open the
        // drawer.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, d.getDrawerLockMode(GravityCompat.END))
        title.headCoinView!!.performClick()
        drawerOpen(d, true)
        assertTrue(coins.getChildAt(0).isShown)
        assertFalse(a.findViewById<View>(R.id.auto_any_receive).isShown)
        // Position 1 is VND; the same CoinBean object must be posted on the EventBus, and its
        // balance must be copied into the title's coin text.
        val vnd = pickCoin(coins, 1)
        assertEquals("VND", vnd.name)
        assertTrue(events.got.contains(vnd))
        assertEquals(vnd.balance, title.coinTextView.text.toString())
        title.headCoinView!!.performClick()
        drawerOpen(d, false)
        // "me" closes the drawer and shows the "me" page
        title.headPicView!!.performClick()
        drawerOpen(d, true)
        a.findViewById<View>(R.id.ll_me).performClick()
        drawerOpen(d, false)
        // The "me" page is found by the fragment tag main_4 and must be visible once the drawer
        // has closed.
        assertTrue(a.supportFragmentManager.findFragmentByTag("main_4")!!.isVisible)
    }

    @Test
    fun settingsAreStoredAndCheckmarksFollow() {
        // Seeds the stored settings before MainActivity reads them: odds change empty, handicap 2,
        // vibration on; each click below then moves one setting.
        AppSPUtils.getInstance().put("accept_odds_change", "")
        AppSPUtils.getInstance().put("handicap", "2")
        AppSPUtils.getInstance().put("vibration", true)
        var a = home()
        var root = a.window.decorView
        // sel and un are the selected and unselected icons; each list below gives one setting's
        // options in layout order.
        val sel = R.drawable.icon_setting_select2
        val un = R.drawable.ic_unselect
        a.findViewById<View>(R.id.no_receive).performClick()
        assertEquals("accept_odds_change", AppSPUtils.getInstance().getString("accept_odds_change"))
        assertEquals(listOf(un, sel), listOf(resId(root, R.id.iv_auto_any_receive), resId(root, R.id.iv_no_receive)))
        // hongkongpan stores handicap "1" both in preferences and in Constants.handicap, and posts
        // an odds refresh that the recorder catches.
        a.findViewById<View>(R.id.hongkongpan).performClick()
        assertEquals("1", AppSPUtils.getInstance().getString("handicap"))
        assertEquals("1", Constants.handicap)
        assertTrue(events.got.any { it is RefreshSportOddsEventMessage })
        assertEquals(listOf(un, sel), listOf(resId(root, R.id.iv_europe), resId(root, R.id.iv_hongkongpan)))
        a.findViewById<View>(R.id.iv_vibration).performClick()
        assertFalse(AppSPUtils.getInstance().getBoolean("vibration", true))
        assertEquals(R.drawable.icon_setting_close, resId(root, R.id.iv_vibration))
        // The night choice is stored as "2" in the SPUtils imported here, a different store from
        // AppSPUtils.
        a.findViewById<View>(R.id.ll_at_night).performClick()
        assertEquals("2", SPUtils.getInstance().getString("nightMode"))
        // the switch recreates MainActivity; its new drawer shows the stored choices
        waitFor { controllers[0].get() !== a && controllers[0].get().findViewById<View>(R.id.iv_at_night) != null }
        a = controllers[0].get() as AppCompatActivity
        root = a.window.decorView
        // The night-mode options are day, night and auto, with night selected; the odds-change
        // choice made before recreation is still shown.
        assertEquals(listOf(un, sel, un), listOf(resId(root, R.id.iv_daytime), resId(root, R.id.iv_at_night), resId(root, R.id.iv__auto)))
        assertEquals(listOf(un, sel), listOf(resId(root, R.id.iv_auto_any_receive), resId(root, R.id.iv_no_receive)))
        a.findViewById<View>(R.id.ll_daytime).performClick()
        assertEquals("1", SPUtils.getInstance().getString("nightMode"))
        // Day stores "1" and sets the default night mode to MODE_NIGHT_NO; stop resets both
        // afterwards.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    /** Issue 11: the app's start applies the stored day/night choice. */
    @Test
    fun storedNightModeIsAppliedAtStart() {
        // The value must be stored before MyApplication.onCreate runs again, so that the home
        // built next starts with a night uiMode.
        SPUtils.getInstance().put("nightMode", "2")
        (RuntimeEnvironment.getApplication() as MyApplication).onCreate()
        val a = home()
        // uiMode packs several fields; masking with UI_MODE_NIGHT_MASK leaves only the night bits.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, a.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        val root = a.window.decorView
        assertEquals(listOf(R.drawable.ic_unselect, R.drawable.icon_setting_select2, R.drawable.ic_unselect),
            listOf(resId(root, R.id.iv_daytime), resId(root, R.id.iv_at_night), resId(root, R.id.iv__auto)))
    }

    @Test
    fun entriesLoginButtonsAndGiftBox() {
        // A recharge ratio of "20" is expected to show as "+20%" in the register giveaway text.
        Constants.rechargeRatio = "20"
        val a = home()
        val app = shadowOf(a)
        // Nobody is logged in here, so the title's coin view is hidden and the login button is
        // reachable.
        assertFalse(a.findViewById<View>(R.id.right_title_view).isShown)
        slowClick(a.findViewById(R.id.tv_login))
        // Each nextStartedActivity call removes and returns the earliest unread started intent, so
        // each assertion pairs with the click just before it.
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertEquals("+20%", a.findViewById<TextView>(R.id.tv_fivestyle_register_giveaway).text.toString())
        val d = a.findViewById<DrawerLayout>(R.id.mDrawerLayout)
        // the entries live in the closed drawer, not over the home
        assertFalse(a.findViewById<View>(R.id.ll_sponsor).isShown)
        a.findViewById<TitleRightCoinView>(R.id.right_title_view).headPicView!!.performClick()
        drawerOpen(d, true)
        assertTrue(a.findViewById<View>(R.id.ll_sponsor).isShown)
        slowClick(a.findViewById(R.id.ll_sponsor))
        assertEquals(SponsorActivity::class.java.name, app.nextStartedActivity.component!!.className)
        slowClick(a.findViewById(R.id.ll_super_vip))
        assertEquals(SuperVipPromotionActivity::class.java.name, app.nextStartedActivity.component!!.className)
        Constants.isSuperMemberDay = false
        // With the flag off, this message makes the drawer hide the super VIP entry.
        EventBus.getDefault().post(SuperMemberDayEvuneMessage())
        assertFalse(a.findViewById<View>(R.id.ll_super_vip).isShown)
        // The box starts shown because init set isRedOrAuto; a navigation message with false hides
        // it and one with true shows it again.
        val box = a.findViewById<View>(R.id.ll_gift_box)
        assertTrue(box.isShown)
        EventBus.getDefault().post(RedCutEventMessage("8.8"))
        assertEquals("8.8", a.findViewById<TextView>(R.id.tv_red_text).text.toString())
        EventBus.getDefault().post(OpenNavigationEventMessage(false))
        assertEquals(View.GONE, box.visibility)
        EventBus.getDefault().post(OpenNavigationEventMessage(true))
        assertEquals(View.VISIBLE, box.visibility)
        // a tap opens the navigation popup below the box
        val gift = a.findViewById<View>(R.id.iv_gift_box)
        // A down and an up with no move count as a tap, which opens a popup window. The popup is a
        // separate window, so WindowInspector's window roots are searched for one whose texts are
        // exactly Promotions and Recharge.
        touch(gift, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(gift, MotionEvent.ACTION_UP, 10f, 10f)
        waitFor { WindowInspector.getGlobalWindowViews().any { TestSupport.texts(it) == listOf("Promotions", "Recharge") } }
        // Closing clears Constants.isRedOrAuto; after that even a navigation message with true
        // leaves the box gone.
        a.findViewById<View>(R.id.iv_gift_box_close).performClick()
        assertFalse(Constants.isRedOrAuto)
        EventBus.getDefault().post(OpenNavigationEventMessage(true))
        assertEquals(View.GONE, box.visibility)
    }

    @Test
    fun giftBoxDragStaysInParentAndSnapsToNearerSide() {
        val a = home()
        val box = a.findViewById<View>(R.id.ll_gift_box)
        val gift = a.findViewById<View>(R.id.iv_gift_box)
        val parent = box.parent as View
        // x0 is the box's starting x; the moves below are fractions of it, so they do not depend
        // on the screen width.
        val x0 = box.x
        val slop = android.view.ViewConfiguration.get(a).scaledTouchSlop
        touch(gift, MotionEvent.ACTION_DOWN, 100f, 100f)
        // A move of half the touch slop must leave the box where it was, so small jitter does not
        // count as a drag.
        touch(gift, MotionEvent.ACTION_MOVE, 100f - slop / 2, 100f)
        assertEquals(x0, box.x)
        // Worked example: moving 3/4 of x0 to the left puts the box at x0/4, and 5000 px upward is
        // clamped to y 0, the parent's top.
        touch(gift, MotionEvent.ACTION_MOVE, 100f - 3 * x0 / 4, 100f - 5000f)
        assertEquals(x0 / 4, box.x, 0.5f)
        assertEquals(0f, box.y)
        touch(gift, MotionEvent.ACTION_UP, 100f - 3 * x0 / 4, 100f - 5000f)
        // Released at x0/4, the box is nearer the left side, so it slides to x 0; waitFor runs the
        // animation.
        waitFor { box.x == 0f }
        // past the middle it snaps right
        touch(gift, MotionEvent.ACTION_DOWN, 0f, 0f)
        // From x 0, a move of 2/3 of x0 to the right puts the box at 2/3 of x0, which the test
        // treats as past the middle, so the release snaps it to the parent's width minus the box's
        // width.
        touch(gift, MotionEvent.ACTION_MOVE, 2 * x0 / 3, 0f)
        touch(gift, MotionEvent.ACTION_UP, 2 * x0 / 3, 0f)
        waitFor { box.x == (parent.width - box.width).toFloat() }
    }

    @Test
    fun rechargeFramePicksCoinFromTheSheet() {
        TestSupport.login(server)
        // Built through start, so it is controllers[0]; the teardown at the end removes it from
        // the list and destroys it early.
        val a = start(Robolectric.buildActivity(RechargeListActivity::class.java))
        assertEquals("Recharge", a.findViewById<TextView>(R.id.tv_title).text.toString())
        val coin = a.findViewById<ImageView>(R.id.iv_coin)
        assertEquals(R.drawable.icon_coin_all, shadowOf(coin.drawable).createdFromResId)
        // Each call clicks ll_coin to open the coin sheet dialog, then waits until its list has
        // two rows, capturing the list in rv inside the wait.
        fun sheet(): RecyclerView {
            a.findViewById<View>(R.id.ll_coin).performClick()
            lateinit var rv: RecyclerView
            waitFor {
                val f = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()
                f?.view?.findViewById<RecyclerView>(R.id.rv_select_coin_all)?.also { rv = it }?.childCount == 2
            }
            return rv
        }
        var rv = sheet()
        // Each row shows a name and the name in brackets, so two coins give four texts.
        assertEquals(listOf("USDT", "(USDT)", "VND", "(VND)"), TestSupport.texts(rv))
        rv.getChildAt(1).performClick()
        waitFor { a.supportFragmentManager.fragments.none { it is DialogFragment } }
        assertEquals("VND", Constants.seleceCoin.name)
        // After a pick, the coin icon is no longer the all-coins icon.
        assertTrue(coin.drawable != null && shadowOf(coin.drawable).createdFromResId != R.drawable.icon_coin_all)
        rv = sheet()
        // bg reads the background colour of row i's ll view; the picked row, 1 (VND), must use
        // Constants.overallColor and the other row must differ.
        val bg = { i: Int -> (rv.getChildAt(i).findViewById<View>(com.ifsd.dqfvzrq.R.id.ll).background as ColorDrawable).color }
        assertEquals(Color.parseColor(Constants.overallColor), bg(1))
        assertTrue(bg(0) != bg(1))
        a.findViewById<View>(R.id.back).performClick()
        assertTrue(a.isFinishing)
        // Destroying here rather than in stop lets the test check that destruction unregistered
        // the activity from EventBus.
        controllers.removeAt(0).pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(a))
    }

    @Test
    fun gameTypeListsPlatformGamesWithCoinDrawer() {
        TestSupport.login(server)
        // A platform bean with serviceType DS and isChildren "2" is passed as the PLATFORM extra;
        // the screen then lists that platform's games.
        val ds = Beans.AmusementGamePlateformListBean(serviceType = "DS", name = "Deep Sea", isChildren = "2")
        val intent = Intent(RuntimeEnvironment.getApplication(), GameTypeActivity::class.java).putExtra(GameTypeActivity.PLATFORM, ds)
        val a = start(Robolectric.buildActivity(GameTypeActivity::class.java, intent))
        waitFor { TestSupport.texts(a.window.decorView).containsAll(listOf("Deep Sea", "Ocean King", "Shark Bay")) }
        // Fruit Party belongs to the home list, so its absence shows that the home's games are not
        // on this screen.
        assertFalse(TestSupport.texts(a.window.decorView).contains("Fruit Party"))
        val d = a.findViewById<DrawerLayout>(R.id.mDrawerLayout)
        val trcv = a.findViewById<TitleRightCoinView>(R.id.trcv)
        // Here the coin view lives in trcv and the list in coin_setting_view; the same pick and
        // drawer-lock checks as on the home apply.
        trcv.headCoinView!!.performClick()
        drawerOpen(d, true)
        val vnd = pickCoin(a.findViewById(R.id.coin_setting_view), 1)
        assertEquals(vnd.balance, trcv.coinTextView.text.toString())
        trcv.headCoinView!!.performClick()
        drawerOpen(d, false)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, d.getDrawerLockMode(GravityCompat.END))
    }

    @Test
    fun customerServiceFrame() {
        val sponsor = start(Robolectric.buildActivity(SponsorActivity::class.java))
        // The container id comes from com.ifsd.dqfvzrq.R rather than the app's R; the sponsor
        // screen starts with it empty, while the verify screen holds one child.
        assertEquals(0, sponsor.findViewById<ViewGroup>(com.ifsd.dqfvzrq.R.id.container).childCount)
        sponsor.findViewById<View>(R.id.iv).performClick()
        assertEquals(CustomerServiceActivity::class.java.name, shadowOf(sponsor).nextStartedActivity.component!!.className)
        val verify = start(Robolectric.buildActivity(VerifyOldPhoneActivity::class.java))
        assertEquals(1, verify.findViewById<ViewGroup>(com.ifsd.dqfvzrq.R.id.container).childCount)
        verify.findViewById<View>(R.id.back).performClick()
        assertTrue(verify.isFinishing)
    }
}
