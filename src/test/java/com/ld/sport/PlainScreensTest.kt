/*
 * Robolectric checks that plain screens open from an Intent carrying the extras they read, and
 * that each one shows its expected title. Each screen goes through a full lifecycle before its
 * views are inspected. The checks also cover extras that change what a screen shows: the selected
 * message tab, the trade-password title and the web message content.
 */
package com.ld.sport

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.ld.sport.ui.login.RegisterActivity
import com.ld.sport.ui.me.exchange.ConvertCdkActivity
import com.ld.sport.ui.me.invite.CustomerServiceActivity
import com.ld.sport.ui.me.personalinformation.MessageCenterActivity
import com.ld.sport.ui.me.security_center.ModifyPwActivity
import com.ld.sport.ui.me.sponsor.SponsorActivity
import com.ld.sport.ui.preferential.PreferentialActivity
import com.ld.sport.ui.recharge_withdrawal.WithdrawalListActivity
import com.ld.sport.ui.webview.MessageWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens that the first commit only starts: each opens by Intent, shows its title and uses its extras. */
@RunWith(RobolectricTestRunner::class)
class PlainScreensTest {
    /**
     * Aims the Intent at the class itself and lets the caller add extras through the receiver
     * lambda. setup() then runs create, start, resume and visible, so views exist before get()
     * returns the activity.
     */
    private fun open(cls: Class<out Activity>, extras: Intent.() -> Unit = {}): Activity =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply(extras)).setup().get()

    /**
     * Each screen is expected to have a TextView with id tv_title. If it is missing, reading text
     * from the null result throws and fails the test.
     */
    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.tv_title).text.toString()

    @Test
    fun startedScreensOpenWithTheirTitlesAndExtras() {
        val titles = mapOf(
            RegisterActivity::class.java to R.string.register_title,
            CustomerServiceActivity::class.java to R.string.customer_service_title,
            SponsorActivity::class.java to R.string.sponsor_title,
            ConvertCdkActivity::class.java to R.string.cdk_title,
            PreferentialActivity::class.java to R.string.preferential_title,
            WithdrawalListActivity::class.java to R.string.withdrawal_title,
        )
        // The expected text comes from the screen's own getString, so both sides use the same
        // resources and locale.
        titles.forEach { (cls, title) -> open(cls).let { assertEquals(it.getString(title), title(it)) } }

        // This checks that the extra reaches the tab state, not only the title. Index 2 should
        // leave tv_message_tab2 selected.
        val center = open(MessageCenterActivity::class.java) { putExtra("index", 2) }
        assertTrue(center.findViewById<TextView>(R.id.tv_message_tab2).isSelected)

        // When this flag is set, the screen is expected to swap its usual title for
        // set_trade_pw_title.
        val setTrade = open(ModifyPwActivity::class.java) { putExtra("isSetTradePassword", true) }
        assertEquals(setTrade.getString(R.string.set_trade_pw_title), title(setTrade))

        val message = open(MessageWebViewActivity::class.java) {
            putExtra("title", "Maintenance"); putExtra("content", "Sunday 02:00"); putExtra("id", "1")
        }
        assertEquals("Maintenance", title(message))
        // The WebView renders nothing under Robolectric. Its shadow records the last
        // loadDataWithBaseURL call, so the content extra is read from there.
        assertEquals("Sunday 02:00", shadowOf(message.findViewById<WebView>(R.id.wv_message)).lastLoadDataWithBaseURL.data)
    }
}
