package com.ld.sport.ui.games

import com.imuxuan.floatingview.FloatingMagnetView
import com.imuxuan.floatingview.MagnetViewListener

/**
 * Tapping the floating button in full screen leaves full screen.
 */
class GameWebFullScreenListener(private val activity: GameWebActivity) : MagnetViewListener {
    override fun onClick(magnetView: FloatingMagnetView) {
        GameWebFullScreenExitCallback(activity).invoke()
    }
}
