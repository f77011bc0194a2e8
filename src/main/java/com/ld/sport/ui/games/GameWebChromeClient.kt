/*
 * Passes each WebView progress value, from 0 to 100, to the activity's loading circle. It looks up
 * R.id.progress on every call, so the activity's layout must contain a CircleNumberProgress with
 * that id.
 */
package com.ld.sport.ui.games

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.ld.sport.R
import com.ld.sport.ui.widget.CircleNumberProgress

/**
 * Moves the loading circle with the page's progress.
 */
class GameWebChromeClient(private val activity: GameWebActivity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        activity.findViewById<CircleNumberProgress>(R.id.progress).setProgress(newProgress, true)
    }
}
