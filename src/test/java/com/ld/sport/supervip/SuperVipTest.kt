/*
 * Robolectric tests for the super-VIP promotion page and for SlotMachineView on its own. JUnit
 * builds a new instance for each test, so each test gets its own server, and the server is stopped
 * after the test. The page tests log in, build the activity and wait for its root. They then tap
 * draw or rank and read the texts of the popup windows. Some tests first change the server's
 * private state by reflection, to pin the draw amount or to seed today's ranking. The last two
 * tests drive SlotMachineView through spin and stopImmediately, recording the reels' callbacks in
 * the order they arrive.
 */
package com.ld.sport.supervip

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.FrameLayout
import android.widget.ImageView
import com.example.slotmachine.ReelView
import com.example.slotmachine.SlotMachineView
import com.google.gson.JsonObject
import com.ld.sport.R
import com.ld.sport.TestSupport
import com.ld.sport.TestSupport.texts
import com.ld.sport.TestSupport.waitFor
import com.ld.sport.config.Constant
import com.ld.sport.ui.main.MainActivity
import com.ld.sport.ui.preferential.promotions.SuperVipPromotionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

/** Issue 7: the super-VIP day page, its draw and ranking against the stub server, and the slot machine control. */
@RunWith(RobolectricTestRunner::class)
class SuperVipTest {
    private val server = TestSupport.startServer()

    @After
    fun stop() = server.stop()

    /** A field of the stub server's in-memory state (it has no setters for the draw amount or the ranking). */
    private fun state(name: String): Any {
        // Reads the server's private field st, then the named field of that object. The result is
        // the live object, so changing it changes what the server answers next. A renamed field
        // throws NoSuchFieldException and fails the test.
        val st = server.javaClass.getDeclaredField("st").apply { isAccessible = true }.get(server)
        return st.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(st)
    }

    private fun open(): SuperVipPromotionActivity {
        // Login comes before the activity is built, and the page counts as loaded once its root
        // layout is shown.
        TestSupport.login(server)
        val activity = Robolectric.buildActivity(SuperVipPromotionActivity::class.java).setup().get()
        waitFor { activity.findViewById<View>(R.id.rl_root).isShown }
        return activity
    }

    /**
     * drop(1) skips the first window root, the activity's own decor, so only popup windows are
     * read. An empty list means no popup is showing.
     */
    private fun popupTexts(): List<String> = WindowManagerGlobal.getInstance().windowViews.drop(1).flatMap { texts(it) }

    /** The popup's decor doesn't look into its content with findViewById, so the tree is walked. */
    private fun find(view: View, id: Int): View? = if (view.id == id) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), id) } }

    /** Taps draw and waits for the prize popup; returns the reels' final cells and the order they stopped in. */
    private fun draw(activity: SuperVipPromotionActivity): Pair<List<String?>, List<Int>> {
        val slot = activity.findViewById<SlotMachineView>(R.id.slotView)
        val order = mutableListOf<Int>()
        // Each reel appends its index when it stops, so the list records the stop order.
        slot.onEachReelFinished = { index, _ -> order += index }
        activity.findViewById<View>(R.id.tv_receiver).performClick()
        waitFor { popupTexts().isNotEmpty() }
        // Reads the cell each reel finished on, which assumes every child of the slot view is a
        // ReelView.
        return (0 until slot.childCount).map { (slot.getChildAt(it) as ReelView).finalDigit } to order
    }

    /**
     * With min and max equal, the draw has one possible result. For example, fixAmount(123) makes
     * the draw pay exactly 123.
     */
    private fun fixAmount(amount: Int) = (state("superVip") as JsonObject).run {
        addProperty("minAmount", amount)
        addProperty("maxAmount", amount)
    }

    @Test
    fun drawerOpensThePageWithTheDaysConditionsAndBlinkingFrame() {
        // The finally block puts USDT back even if an assertion fails, since later tests expect
        // USDT in the popups.
        Constant.CURRENCY_TYPE = "VND"
        try {
            TestSupport.login(server)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitFor { main.findViewById<View>(R.id.ll_super_vip) != null && texts(main.window.decorView).contains("Hot") }
            main.findViewById<View>(R.id.ll_super_vip).performClick()
            // Robolectric records the started Intent but does not launch it, so the page is built
            // by hand from that Intent.
            val intent = shadowOf(main).nextStartedActivity
            val controller = Robolectric.buildActivity(SuperVipPromotionActivity::class.java, intent).setup()
            val activity = controller.get()
            waitFor { activity.findViewById<View>(R.id.rl_root).isShown }
            val shown = texts(activity.window.decorView)
            assertTrue(shown.toString(), shown.containsAll(listOf("100.00", "500.00", "1", "Mon", "Wed", "Fri", "K")))
            // The currency code itself must not appear on the page.
            assertFalse(shown.contains("VND"))
            assertTrue(activity.findViewById<View>(R.id.tv_receiver).isEnabled)
            assertEquals(R.drawable.bg_supervip_title, shadowOf(activity.findViewById<ImageView>(R.id.iv_top).drawable).createdFromResId)
            val frame = activity.findViewById<ImageView>(R.id.iv_sm01)
            val shown0 = frame.drawable
            // Each 800 ms step must swap the frame's drawable. The comparison is by identity, so a
            // new frame image is required each time.
            shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(800))
            val shown1 = frame.drawable
            shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(800))
            assertTrue(shown0 !== shown1 && shown1 !== frame.drawable)
            // After destroy, 1600 ms of idling must leave the same drawable, so the blinking stops
            // when the activity ends.
            controller.pause().stop().destroy()
            val last = frame.drawable
            shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(1600))
            assertTrue(last === frame.drawable)
        } finally {
            Constant.CURRENCY_TYPE = "USDT"
        }
    }

    @Test
    fun drawSpinsTheReelsLeftToRightAndShowsTheAmountWon() {
        val activity = open()
        val balance = server.balance("demo01")
        val (cells, order) = draw(activity)
        // The amount won is the balance gain, for example 42 gives "42". padStart(5) right-aligns
        // it: "   42" maps to "", "", "", "4", "2".
        val amount = (server.balance("demo01") - balance).toInt().toString()
        assertEquals(amount.padStart(5).map { if (it == ' ') "" else it.toString() }, cells)
        // Reels stop left to right.
        assertEquals(listOf(0, 1, 2, 3, 4), order)
        println("SCREEN: " + texts(activity.window.decorView) + " POPUP: " + popupTexts())
        // The popup shows today's date in ISO form, the amount and the currency.
        assertTrue(popupTexts().containsAll(listOf(LocalDate.now().toString(), amount, "USDT")))
        val slot = activity.findViewById<SlotMachineView>(R.id.slotView)
        (0 until 5).forEach { assertEquals(255, Color.alpha((slot.getChildAt(it) as ReelView).textColor)) }
    }

    @Test
    fun shortAmountIsPaddedWithBlankCells() {
        fixAmount(123)
        // Three digits leave two blank cells on the left.
        assertEquals(listOf("", "", "1", "2", "3"), draw(open()).first)
        assertTrue(popupTexts().contains("123"))
    }

    @Test
    fun longAmountFillsFiveCellsAndThePopupShowsAllOfIt() {
        fixAmount(1234567)
        // Only the first five digits fit the reels, yet the popup text keeps all seven.
        assertEquals(listOf("1", "2", "3", "4", "5"), draw(open()).first)
        assertTrue(popupTexts().contains("1234567"))
    }

    @Test
    fun secondDrawOfTheDayIsRefused() {
        val activity = open()
        draw(activity)
        val slot = activity.findViewById<SlotMachineView>(R.id.slotView)
        activity.findViewById<View>(R.id.tv_receiver).performClick()
        // The second tap is refused with a toast, and no reel starts.
        waitFor { ShadowToast.getTextOfLatestToast() == "Already drawn today" }
        assertFalse(slot.isAnySpinning())
        // Today's ranking still holds one entry, so the refused draw was not recorded.
        @Suppress("UNCHECKED_CAST")
        assertEquals(1, (state("ranks") as Map<String, List<Any>>)[LocalDate.now().toString()]!!.size)
    }

    @Test
    fun rankButtonShowsThePodiumAndTheRest() {
        // Builds the server's nested Rank records from their first declared constructor. Each
        // takes an id, a name and an amount.
        val rank = Class.forName("stubserver.State\$Rank").declaredConstructors[0].apply { isAccessible = true }
        // Replaces today's ranking with five players, where player n has n × 1000.
        @Suppress("UNCHECKED_CAST")
        (state("ranks") as MutableMap<String, MutableList<Any>>)[LocalDate.now().toString()] =
            (1..5).map { rank.newInstance("u$it", "player$it", it * 1000) }.toMutableList()
        val activity = open()
        activity.findViewById<View>(R.id.tv_rank).performClick()
        // "5" is the rank of the last entry, so it appears once the whole list has been drawn.
        waitFor { popupTexts().contains("5") }
        val shown = popupTexts()
        // The top three come first, highest amount first. Names are masked to their first two
        // letters, *** and the last letter, so "player5" becomes "pl***r5". Amounts get thousands
        // grouping and two decimals.
        assertEquals(listOf("pl***r5", "5,000.00", "pl***r4", "4,000.00", "pl***r3", "3,000.00"),
            shown.filter { it.startsWith("pl") || it.endsWith(",000.00") }.take(6))
        assertTrue(shown.toString(), shown.containsAll(listOf("4", "pl***r2", "2,000.00", "5", "pl***r1", "1,000.00", "USDT")))
        // The popup's close button is found by walking the tree. Closing it must leave no popup.
        WindowManagerGlobal.getInstance().windowViews.drop(1).firstNotNullOf { find(it, R.id.iv_close) }.performClick()
        waitFor { popupTexts().isEmpty() }
    }

    @Test
    fun slotMachineSpinsStopsAndPassesItsSettingsToTheReels() {
        // A plain Activity hosts the view, apart from any app page.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val slot = SlotMachineView(activity).apply {
            reelCount = 3
            digits = listOf("A", "B", "C")
            textColor = Color.RED
            textSizePx = 40f
            reelSpacingPx = 10
            minSpins = 1
            baseDuration = 300
            extraDecelerate = 100
        }
        activity.setContentView(FrameLayout(activity).apply { addView(slot) })
        // The settings were made before the view was attached, and each reel must carry all of
        // them.
        val reels = (0 until 3).map { slot.getChildAt(it) as ReelView }
        reels.forEach {
            assertEquals(listOf(listOf("A", "B", "C"), Color.RED, 40f, 1, 300L, 100L),
                listOf(it.digits, it.textColor, it.textSizePx, it.minSpins, it.baseDuration, it.extraDecelerate))
        }
        // After layout, the gap between reel 0's right edge and reel 1's left edge equals
        // reelSpacingPx.
        waitFor { reels[1].left - reels[0].right == 10 }
        val events = mutableListOf<String>()
        slot.onEachReelFinished = { index, digit -> events += "$index$digit" }
        slot.onAllFinished = { events += it.joinToString("") }
        slot.spin(listOf("C", "A", "B"))
        waitFor { !slot.isAnySpinning() && events.size == 4 }
        // Extra idle time after the finish. The exact event list then shows that no callback fired
        // twice or late.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("0C", "1A", "2B", "CAB"), events)
        events.clear()
        slot.stopImmediately(listOf("B", "B", "A"))
        // stopImmediately reports each reel and then the whole result before it returns, since no
        // idling happens first.
        assertEquals(listOf("0B", "1B", "2A", "BBA"), events)
        assertEquals(listOf("B", "B", "A"), reels.map { it.finalDigit })
        // A target list shorter than the reel count is rejected.
        assertTrue(runCatching { slot.spin(listOf("A")) }.exceptionOrNull() is IllegalArgumentException)
    }

    /** Issue 12: a stop in the middle of a spin drops the starts not yet run and reports only the stop's symbols, once. */
    @Test
    fun stopDuringASpinEndsItThere() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val slot = SlotMachineView(activity).apply { reelCount = 3; digits = listOf("A", "B", "C") }
        activity.setContentView(FrameLayout(activity).apply { addView(slot) })
        // Waits until the reels are laid out with a height, before any spin.
        waitFor { slot.getChildAt(0).height > 0 }
        val events = mutableListOf<String>()
        slot.onEachReelFinished = { index, digit -> events += "$index$digit" }
        slot.onAllFinished = { events += it.joinToString("") }
        slot.spin(listOf("C", "A", "C"), staggerDelay = 500)
        // Reel 0 is turning and reels 1 and 2 have not started when the stop comes.
        slot.postDelayed({ events += "stop ${slot.isAnySpinning()}"; slot.stopImmediately(listOf("B", "B", "A")) }, 300)
        // Ten seconds is long enough for any dropped start to have run if it were still queued.
        // The exact list proves none did.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(10))
        // "stop true" confirms a reel was still spinning when the stop came.
        assertEquals(listOf("stop true", "0B", "1B", "2A", "BBA"), events)
        assertEquals(listOf("B", "B", "A"), (0 until 3).map { (slot.getChildAt(it) as ReelView).finalDigit })
        assertFalse(slot.isAnySpinning())
    }
}
