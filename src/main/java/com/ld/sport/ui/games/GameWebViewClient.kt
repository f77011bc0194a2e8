package com.ld.sport.ui.games

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import com.ld.sport.R

/**
 * Each page load arms the activity's timeout; a page that finishes in time shows the WebView,
 * a failed main-frame load shows the error screen. The "onError" tag on tv_service marks the
 * failed load, so its own onPageFinished leaves the error screen up.
 */
class GameWebViewClient(private val activity: GameWebActivity) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        activity.isLodingSuccess = false
        activity.findViewById<TextView>(R.id.tv_service).tag = null
        activity.handler.removeCallbacks(activity.timeoutRunnable)
        activity.handler.postDelayed(activity.timeoutRunnable, activity.timeout)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        activity.handler.removeCallbacks(activity.timeoutRunnable)
        if (activity.findViewById<TextView>(R.id.tv_service).tag == "onError") return
        activity.isLodingSuccess = true
        activity.findViewById<LinearLayout>(R.id.ll_loding).visibility = View.GONE
        view.visibility = View.VISIBLE
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // Failed images or scripts of a loaded page don't count.
        if (request.isForMainFrame) {
            activity.handler.removeCallbacks(activity.timeoutRunnable)
            activity.onError()
        }
    }
}
