/*
 * Fills the fragment's scrolling notice bar from a list of inbox entries. For each entry it cleans
 * up the brief text, then adds it to the MarqueeLinearLayout followed by a gap, with a click that
 * opens that message in a web view. Scrolling starts only after every item is added. An empty list
 * or an error hides the ll_horseracelamp container.
 */
package com.ld.sport.ui.games

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.ld.sport.R
import com.ld.sport.http.bean.InboxBean
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.ui.webview.MessageWebViewActivity
import com.ld.sport.ui.widget.MarqueeLinearLayout

internal class FiveStyleGamesNoticeSubscriber(
    private val ll_horseracelamp: LinearLayout,
    private val fragment: FiveStyleGamesHomeFragment,
    handler: RxErrorHandler,
) : ErrorHandleSubscriber<List<InboxBean>>(handler, false) {

    override fun onError(t: Throwable) {
        ll_horseracelamp.visibility = View.GONE
        super.onError(t)
    }

    override fun onNext(inboxBeans: List<InboxBean>) {
        if (inboxBeans.size > 0) {
            // A block of 25 spaces follows each brief and separates it from the next.
            val gap = "                         "
            val list: MutableList<String> = ArrayList()
            for (i in inboxBeans.indices) {
                // A null brief becomes an empty string, and it is still added as an item made only
                // of the gap.
                var brief = inboxBeans[i].brief ?: ""
                if (!TextUtils.isEmpty(brief)) {
                    // "\\n" is the two characters backslash and n written in the text, not a real
                    // newline; for example "A\nB" becomes "A B".
                    if (brief.contains("\\n")) {
                        brief = brief.replace("\\n", " ")
                    }
                    // "<br>" becomes a space, but "</br>" is dropped with no space; for example
                    // "a</br>b" becomes "ab".
                    if (brief.contains("<br>")) {
                        brief = brief.replace("<br>", " ")
                    }
                    if (brief.contains("</br>")) {
                        brief = brief.replace("</br>", "")
                    }
                }
                list.add(brief)
                // Each item carries its own brief only, so each notice shows once
                fragment.view?.findViewById<MarqueeLinearLayout>(R.id.mll)?.addMarqueeItem(
                    brief + gap,
                    fragment.resources.getColor(R.color.color_333333_ffffff)) {
                    // The lambda captures i, so each item opens its own entry and passes the
                    // original, uncleaned brief.
                    MessageWebViewActivity.startMessageWebViewActivity(
                        fragment.activity,
                        inboxBeans[i].title,
                        inboxBeans[i].id,
                        inboxBeans[i].content,
                        inboxBeans[i].brief
                    )
                }
            }
            // If the fragment has no view yet, both the items and the scrolling are skipped
            // without any error.
            fragment.view?.findViewById<MarqueeLinearLayout>(R.id.mll)?.startScrolling()
        } else {
            ll_horseracelamp.visibility = View.GONE
        }
    }

    override fun onComplete() = Unit
}
