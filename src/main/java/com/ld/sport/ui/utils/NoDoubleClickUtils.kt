package com.ld.sport.ui.utils

object NoDoubleClickUtils {
    private const val MIN_DELAY = 500L
    private var lastClickTime = 0L

    /**
     * True when the previous accepted click was less than 500 ms ago; such a click is ignored and
     * does not restart the window.
     */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < MIN_DELAY) return true
        lastClickTime = now
        return false
    }
}
