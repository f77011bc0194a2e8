/*
 * Invoked as a no-argument function, it leaves full-screen mode on the given GameWebActivity: it
 * shows the title bar, hides the draggable arrow and removes the floating button.
 */
package com.ld.sport.ui.games

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.imuxuan.floatingview.FloatingView
import com.ld.sport.R

internal class GameWebFullScreenExitCallback(private val activity: GameWebActivity) : () -> Unit {
    override operator fun invoke() {
        activity.findViewById<FrameLayout>(R.id.tl_title).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.GONE
        FloatingView.get().remove()
    }
}
