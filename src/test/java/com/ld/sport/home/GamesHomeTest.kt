/*
 * Tests the games home of MainActivity under Robolectric against a stub server that each test
 * instance starts for itself and that the @After method stops. Each test first calls start, which
 * can log in an account, builds the activity and polls until the menu and the game grid have
 * loaded. Helpers read the labels of the menu and grid, look through shown views with a predicate,
 * and click the nearest ancestor that has a click listener. Each launch is checked by taking the
 * next started intent from the activity's shadow, so every assertStarts uses up exactly one
 * intent, in order. callElsewhere posts straight to the stub server with demo01's bearer token,
 * which changes server state without the app knowing.
 */
package com.ld.sport.home

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.ld.sport.R
import com.ld.sport.ui.base.SelectCoinAllAdapter
import com.ld.sport.TestSupport
import com.ld.sport.TestSupport.texts
import com.ld.sport.TestSupport.waitFor
import com.ld.sport.config.Constants
import com.ld.sport.http.Beans
import com.ld.sport.http.bean.PromotionBean
import com.ld.sport.http.eventbus.OpenGameEventMessage
import com.ld.sport.http.eventbus.RefreshBlanceEventMessage
import com.ld.sport.http.eventbus.ReplacePhoneEventMessage
import com.ld.sport.ui.games.ElectronicBannerAdapter
import com.ld.sport.ui.games.FiveStyleGamesHomeFragment
import com.ld.sport.ui.games.GameTypeActivity
import com.ld.sport.ui.games.GameWebActivity
import com.ld.sport.ui.login.LoginActivity
import com.ld.sport.ui.login.RegisterActivity
import com.ld.sport.ui.main.MainActivity
import com.ld.sport.ui.me.exchange.ConvertCdkActivity
import com.ld.sport.ui.me.invite.CustomerServiceActivity
import com.ld.sport.ui.me.personalinformation.MessageCenterActivity
import com.ld.sport.ui.preferential.promotions.UsdtRechargePromotionActivity
import com.ld.sport.ui.recharge_withdrawal.RechargeListActivity
import com.ld.sport.ui.recharge_withdrawal.WithdrawalListActivity
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.webview.MessageWebViewActivity
import com.ld.sport.ui.widget.EmptyView
import com.youth.banner.Banner
import java.net.HttpURLConnection
import java.net.URL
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

/** Games home (issue 3): MainActivity from the launcher against the in-process stub server. */
@RunWith(RobolectricTestRunner::class)
class GamesHomeTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server and its
     * own server state.
     */
    private val server = TestSupport.startServer()
    private lateinit var main: ActivityController<MainActivity>
    /**
     * The grid expected under the default "Hot" menu, in display order.
     */
    private val hot = listOf("Fruit Party", "Gold Rush", "Star Burst", "Fish Hunter", "Ocean King")
    private val menus = listOf("Hot", "Sports", "Slots", "Fishing")
    /**
     * The menu once the account has a favourite: "My favourites" goes in second place, between
     * "Hot" and "Sports".
     */
    private val withFavourites = listOf("Hot", "My favourites", "Sports", "Slots", "Fishing")

    @After
    fun stop() {
        // The activity is taken through its lifecycle to destroy before the server it talks to
        // goes down.
        main.pause().stop().destroy()
        server.stop()
    }

    /**
     * Counts OpenGameEventMessage posts on the default EventBus for as long as it is registered.
     */
    class OpenGameCatcher {
        var count = 0
        @Subscribe
        fun on(e: OpenGameEventMessage) { count++ }
    }

    /**
     * A null account skips the login, so the home loads logged out.
     */
    private fun start(account: String? = null) {
        account?.let { TestSupport.login(server, it) }
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Allows up to 30 s for the first load: the type list must exist, show more than one
        // label, and the grid must have at least one named row.
        waitFor(30_000) { main.get().findViewById<View>(R.id.rlv_games_type) != null && menu().size > 1 && games().isNotEmpty() }
    }

    private fun view(id: Int): View = main.get().findViewById(id)
    private fun menu() = texts(view(R.id.rlv_games_type))
    /**
     * Reads only the RecyclerView's attached children, so it lists the rows on screen and not
     * every adapter item; mapNotNull skips children without a tv_game_name.
     */
    private fun games() = (view(R.id.rlv_games_home) as ViewGroup).let { g ->
        (0 until g.childCount).mapNotNull { g.getChildAt(it).findViewById<TextView>(R.id.tv_game_name)?.text?.toString() }
    }

    /**
     * A depth-first search that returns the first match in pre-order; it drops any subtree whose
     * root is not shown, so a view under a hidden parent is never found.
     */
    private fun find(v: View, pred: (View) -> Boolean): View? = when {
        !v.isShown -> null
        pred(v) -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), pred) }
        else -> null
    }

    /** Taps the clickable view holding the text [text] under [under]. */
    private fun tap(text: String, under: View) {
        // Compares trimmed text exactly; !! fails the test if no shown TextView has that text.
        var v = find(under) { it is TextView && it.text.toString().trim() == text }!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /**
     * Waits out the star's tap window, clicks the collection icon in the game's row and returns
     * that icon.
     */
    private fun star(game: String): ImageView {
        Thread.sleep(550) // the star ignores taps within 500 ms of the last one
        return row(game).findViewById<ImageView>(R.id.iv_collection).also { it.performClick() }
    }

    /**
     * Unlike tap, this compares the game name without trimming, then climbs to the clickable row.
     */
    private fun row(game: String): View {
        var v = find(view(R.id.rlv_games_home)) { it is TextView && it.text == game }!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        return v
    }

    /**
     * True when the row's collection icon was last set from the platform's big "star on" drawable.
     */
    private fun starOn(game: String) =
        shadowOf(row(game).findViewById<ImageView>(R.id.iv_collection).drawable).createdFromResId == android.R.drawable.btn_star_big_on

    /**
     * Takes the next started intent off the shadow; a second call returns the one after it.
     */
    private fun started(): Intent = shadowOf(main.get()).nextStartedActivity

    private fun assertStarts(cls: Class<*>, action: () -> Unit): Intent {
        action()
        // component!! means an implicit intent with no component fails here.
        return started().also { assertEquals(cls.name, it.component!!.className) }
    }

    /** Another client of the same account changes its favourites. */
    private fun toggleElsewhere(addOrDel: String) =
        callElsewhere("game/collect/toggle", """{"serviceType":"LR","gameId":"lr_fruit","addOrDel":"$addOrDel"}""")

    /** Another client of the same account calls the server. */
    private fun callElsewhere(path: String, body: String) {
        // Opens its own connection to the server's "api/" path, so the app's client and its state
        // are bypassed.
        val c = URL(server.baseUrl() + "api/" + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        // The token is always demo01's, so this changes only demo01's data.
        c.setRequestProperty("Authorization", "Bearer " + server.token("demo01"))
        c.outputStream.use { it.write(body.toByteArray()) }
        // Only a 200 answer counts; the test fails on any other response code.
        assertEquals(200, c.responseCode)
        c.disconnect()
    }

    @Test
    fun browsesMenusPlatformsAndGames() {
        start()
        // Logged out, the menu has no favourites entry and the grid shows the Hot games.
        assertEquals(menus, menu())
        assertEquals(hot, games())
        val tabs = view(R.id.magic_indicator_type)
        // Choosing a menu filters the grid, and the tab row switches to "Hot" followed by that
        // menu's platforms.
        tap("Slots", view(R.id.rlv_games_type))
        waitFor { games() == listOf("Fruit Party", "Gold Rush", "Star Burst") }
        assertEquals(listOf("Hot", "Lucky Reels", "Star Spin"), texts(tabs))
        tap("Star Spin", tabs)
        waitFor { games() == listOf("Star Burst", "Moon Night", "Fish Hunter") }
        // Tapping a game row launches GameWebActivity; its service type, game id and name go as
        // extras.
        val game = assertStarts(GameWebActivity::class.java) { tap("Moon Night", view(R.id.rlv_games_home)) }
        assertEquals("SS", game.getStringExtra(GameWebActivity.SERVICE_TYPE))
        assertEquals("ss_moon", game.getStringExtra(GameWebActivity.GAMEID))
        assertEquals("Moon Night", game.getStringExtra(GameWebActivity.GAME_NAME))
        tap("Fishing", view(R.id.rlv_games_type))
        waitFor { texts(tabs) == listOf("Hot", "Star Spin", "Deep Sea") && games() == listOf("Fish Hunter", "Ocean King") }
        // A platform tab other than "Hot" does not filter in place: it opens GameTypeActivity with
        // the platform bean as a serializable extra.
        val platform = assertStarts(GameTypeActivity::class.java) { tap("Deep Sea", tabs) }
        assertEquals("DS", (platform.getSerializableExtra(GameTypeActivity.PLATFORM) as Beans.AmusementGamePlateformListBean).serviceType)
        // The catcher is registered only around the "Sports" tap, so the count shows that this one
        // tap posts exactly one event.
        val catcher = OpenGameCatcher()
        EventBus.getDefault().register(catcher)
        tap("Sports", view(R.id.rlv_games_type))
        EventBus.getDefault().unregister(catcher)
        assertEquals(1, catcher.count)
        // The grid keeps the Fishing games after "Sports", since that tap posts an event and does
        // not change the grid.
        waitFor { games() == listOf("Fish Hunter", "Ocean King") }
        // Starring while logged out opens the login screen and does not toggle a favourite.
        assertStarts(LoginActivity::class.java) { star("Ocean King") }
    }

    @Test
    fun emptyGridShowsEmptyViewThatReloads() {
        start("demo01")
        // "2" removes demo01's only favourite on the server while the app still shows "My
        // favourites".
        toggleElsewhere("2")
        tap("My favourites", view(R.id.rlv_games_type))
        waitFor { games().isEmpty() && find(view(R.id.rlv_games_home)) { it is EmptyView } != null }
        toggleElsewhere("1")
        // After "1" adds it back on the server, clicking the EmptyView triggers a reload that
        // shows the favourite again.
        find(view(R.id.rlv_games_home)) { it is EmptyView }!!.performClick()
        waitFor { games() == listOf("Fruit Party") }
    }

    @Test
    fun favouritesAddAndRemoveWithTheStar() {
        start("demo02")
        assertEquals(menus, menu())
        // The first favourite adds "My favourites" to the menu, and the server stores the game
        // under its service type and game id joined by "&".
        star("Fruit Party")
        waitFor { menu() == withFavourites }
        assertEquals(setOf("LR&lr_fruit"), server.collects("demo02"))
        assertTrue(starOn("Fruit Party"))
        tap("My favourites", view(R.id.rlv_games_type))
        waitFor { games() == listOf("Fruit Party") }
        // Removing the last favourite while its menu is open removes that menu and brings back the
        // Hot grid.
        star("Fruit Party")
        waitFor { menu() == menus && games() == hot }
        assertEquals(emptySet<String>(), server.collects("demo02"))
        assertFalse(starOn("Fruit Party"))
    }

    @Test
    fun loggedInFirstLoadShowsTheMenu() {
        // demo01 starts with a favourite on the server, so the first logged-in load already shows
        // the favourites menu and a lit star.
        start("demo01")
        assertEquals(withFavourites, menu())
        assertTrue(starOn("Fruit Party"))
    }

    @Test
    fun removingTheLastFavouriteLetsItBeAddedAgain() {
        start("demo01")
        // The server loses the favourite behind the app's back, so the stale menu stays until the
        // pause and resume below.
        toggleElsewhere("2")
        main.pause().resume() // back to the app: the menu and ids reload
        waitFor { menu() == menus }
        assertFalse(starOn("Fruit Party"))
        star("Fruit Party")
        waitFor { menu() == withFavourites }
        assertEquals(setOf("LR&lr_fruit"), server.collects("demo01"))
    }

    @Test
    fun noticesScrollOnceEachAndOpenTheirMessage() {
        // Message "11" is saved as read under the demo01-prefixed key before the start, which
        // leaves one unread notice for the badge.
        AppSPUtils.getInstance().put("demo01_MEMBER_MESSAGE_READ", setOf("11"))
        start("demo01")
        val bar = view(R.id.mll)
        waitFor { texts(bar).isNotEmpty() }
        // The bar scrolls the two notices in order; the texts are trimmed before the comparison.
        assertEquals(listOf("Scheduled maintenance on Sunday 02:00-04:00.", "New fishing games are live."), texts(bar).map { it.trim() })
        val badge = view(R.id.tv_zhanneix_tips) as TextView
        waitFor { badge.isShown }
        assertEquals("1", badge.text.toString())
        val open = assertStarts(MessageWebViewActivity::class.java) { tap("New fishing games are live.", bar) }
        // The captured intent starts the message screen, which shows the title and puts the full
        // body into its WebView.
        val message = Robolectric.buildActivity(MessageWebViewActivity::class.java, open).setup().get()
        assertTrue(texts(message.window.decorView).contains("New games"))
        assertEquals("New fishing games are live. Try Ocean King and Shark Bay now.",
            shadowOf(message.findViewById<WebView>(R.id.wv_message)).lastLoadDataWithBaseURL.data)
        // Closing the notice hides the whole marquee container, not only the close button.
        view(R.id.iv_close_notice).performClick()
        assertFalse(view(R.id.ll_horseracelamp).isShown)
    }

    @Test
    fun bannersAndTilesOpenThePromotionDetail() {
        start()
        // Logged out, this layout shows ll_bottom1 and cl and keeps ll_bottom hidden.
        waitFor { view(R.id.ll_bottom1).isShown && view(R.id.cl).isShown }
        assertFalse(view(R.id.ll_bottom).isShown)
        assertEquals("Daily check-in", (view(R.id.tv_title_left1) as TextView).text.toString())
        assertEquals("", (view(R.id.tv_title_center) as TextView).text.toString())
        @Suppress("UNCHECKED_CAST")
        val banner = view(R.id.banner) as Banner<PromotionBean, ElectronicBannerAdapter>
        assertEquals(2, banner.adapter.realCount)
        // Autoplay is stopped so that the current item cannot change between the lookup and the
        // click.
        banner.stop()
        // ViewPager2's first child is its internal RecyclerView, where the page view holders are
        // found.
        val pager = banner.viewPager2.getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        val carousel = assertStarts(UsdtRechargePromotionActivity::class.java) {
            pager.findViewHolderForAdapterPosition(banner.viewPager2.currentItem)!!.itemView.performClick()
        }
        // Either banner id is accepted, since the item on show at that moment is not fixed.
        assertTrue(carousel.getStringExtra("id") in setOf("101", "102"))
        val tile = assertStarts(UsdtRechargePromotionActivity::class.java) { view(R.id.iv_center).performClick() }
        assertEquals("202", tile.getStringExtra("id"))
        val detail = Robolectric.buildActivity(UsdtRechargePromotionActivity::class.java, tile).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.tv_title_help).text == "VIP upgrade" }
        assertEquals("Level up for bigger rewards.", detail.findViewById<TextView>(R.id.tv_content).text.toString())
        assertTrue(detail.findViewById<TextView>(R.id.tv_time).text.matches(Regex("\\d{4}-\\d\\d-\\d\\d ~ \\d{4}-\\d\\d-\\d\\d")))
        assertEquals(R.drawable.icon_preferential_rebate, shadowOf(detail.findViewById<ImageView>(R.id.iv_icon).drawable).createdFromResId)
        assertTrue(detail.findViewById<TextView>(R.id.tv_rule).text.startsWith("1. Deposit with USDT"))
        // Logged out, "receive" opens the login screen; once logged in, the same button opens the
        // recharge list.
        detail.findViewById<View>(R.id.tv_recive).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        TestSupport.login(server)
        detail.findViewById<View>(R.id.tv_recive).performClick()
        assertEquals(RechargeListActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        // Opening by route passes a string id with type "2", and that screen shows the ll_iv
        // block.
        val byRoute = Intent(detail, UsdtRechargePromotionActivity::class.java).putExtra("id", "weekly-cashback").putExtra("type", "2")
        val route = Robolectric.buildActivity(UsdtRechargePromotionActivity::class.java, byRoute).setup().get()
        waitFor { route.findViewById<TextView>(R.id.tv_title_help).text == "Weekly cashback" }
        assertTrue(route.findViewById<View>(R.id.ll_iv).isShown)
        assertTrue(route.findViewById<TextView>(R.id.tv_rule).text.startsWith("1. Deposit at least 50 to join"))
    }

    @Test
    fun accountPanelLogsInAndOpensItsScreens() {
        start()
        val loggedOut = view(R.id.rl_fivestyle_login)
        // Every sleep here is longer than the 500 ms tap window.
        Thread.sleep(550) // the double-click window may still hold the previous test's last tap
        val login = assertStarts(LoginActivity::class.java) { tap("Log in", loggedOut) }
        Thread.sleep(550)
        assertStarts(RegisterActivity::class.java) { tap("Sign up", loggedOut) }
        val screen = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
        screen.findViewById<EditText>(R.id.et_login_account).setText("demo01")
        screen.findViewById<EditText>(R.id.et_login_password).setText("abc123")
        screen.findViewById<View>(R.id.tv_login_submit).performClick()
        val name = view(R.id.tv_fivestyle_name) as TextView
        waitFor { name.isShown && name.text == "demo01" }
        // A successful login finishes the login screen, and the home panel shows the account name.
        assertTrue(screen.isFinishing)
        view(R.id.ll_fivestyle_coin).performClick()
        val drawer = view(R.id.mDrawerLayout) as DrawerLayout
        // computeScroll is called on every poll to step the drawer's slide while the coin list is
        // awaited.
        waitFor { drawer.computeScroll(); find(view(R.id.right_coin)) { it is TextView && it.text == "VND" } != null }
        // The coins are loaded again after the login; the tap must hit the logged-in list.
        val coins = (find(view(R.id.right_coin)) { it is RecyclerView } as RecyclerView).adapter as SelectCoinAllAdapter
        waitFor { coins.data.any { it.name == "VND" && it.balance == "250000.00" } }
        tap("VND", view(R.id.right_coin))
        waitFor { (view(R.id.tv_coin_giveaway) as TextView).text == "+25000%" }
        assertEquals("250000.00", (view(R.id.tv_fivestyle_balance) as TextView).text.toString())
        assertStarts(RechargeListActivity::class.java) { view(R.id.ll_fivestyle_recharge).performClick() }
        assertStarts(WithdrawalListActivity::class.java) { view(R.id.ll_fivestyle_withdrawal).performClick() }
        assertStarts(ConvertCdkActivity::class.java) { view(R.id.ll_cdk).performClick() }
        val inbox = assertStarts(MessageCenterActivity::class.java) { view(R.id.inner_message).performClick() }
        // The inbox opens on index 2, which is the value this view passes.
        assertEquals(2, inbox.getIntExtra("index", 0))
        assertStarts(CustomerServiceActivity::class.java) { view(R.id.iv_base_customer_service).performClick() }
        val contacts = view(R.id.rlv_bottom_contact)
        assertEquals(listOf("Telegram", "Support"), texts(contacts))
        tap("Support", contacts)
        // The "Support" contact does not open an app screen: it fires ACTION_VIEW with its link.
        val link = started()
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://support.example.com/chat", link.dataString)
    }

    /** Issue 11: the panel shows the selected coin once the coins load at a start with a saved login, and again after a balance refresh. */
    @Test
    fun accountPanelShowsTheLoadedCoinsBalance() {
        // The selected coin is cleared, so the panel has to take the balance from the coins it
        // loads.
        Constants.seleceCoin = null
        start("demo01")
        val balance = view(R.id.tv_fivestyle_balance) as TextView
        waitFor { balance.text.toString() == "1000.00" }
        assertEquals("+1%", (view(R.id.tv_coin_giveaway) as TextView).text.toString())
        // Opening a game on the server moves the balance, to the 0.00 that the final wait expects;
        // the app learns of it only through the RefreshBlanceEventMessage.
        callElsewhere("game/open", """{"serviceType":"LR"}""")
        EventBus.getDefault().post(RefreshBlanceEventMessage())
        waitFor { balance.text.toString() == "0.00" }
    }

    /** Issue 16: the home's view goes (as on a back stack) while a favourite removal and a details reload are answered, then comes back. */
    @Test
    fun answersAfterTheViewWentAreKeptAndTheViewComesBack() {
        start("demo01")
        val fm = main.get().supportFragmentManager
        // The fragment is kept so that the same instance can be detached and attached again.
        val home = fm.fragments.first { it is FiveStyleGamesHomeFragment }
        tap("My favourites", view(R.id.rlv_games_type))
        waitFor { games() == listOf("Fruit Party") }
        TestSupport.failOnCallbackErrors {
            star("Fruit Party")
            // The phone is blanked and ReplacePhoneEventMessage asks for a details reload; the
            // wait below expects the phone to be saved again from the server's answer.
            AppSPUtils.getInstance().put("phone", "")
            EventBus.getDefault().post(ReplacePhoneEventMessage())
            // commitNow detaches at once, so the fragment's view is gone while the removal and the
            // reload are still pending.
            fm.beginTransaction().detach(home).commitNow()
            // Both answers must have been applied without the view: the favourite ids are empty
            // and the phone is saved again.
            waitFor { Constants.collectionGameIds.isEmpty() && AppSPUtils.getInstance().getString("phone") == "84912345678" }
        }
        fm.beginTransaction().attach(home).commitNow()
        // After the fragment is attached again, its new view reflects the removal: the favourites
        // menu is gone and the Hot grid is back.
        waitFor { menu() == menus && games() == hot }
    }
}
