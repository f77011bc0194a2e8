package com.ld.sport.ui.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * A countdown on the main thread: onTick(millisUntilFinished) at start and then every interval,
 * onFinish(0) when the time is up. cancel() stops it without onFinish.
 */
abstract class MyCountDownTimer(private val millisInFuture: Long, private val interval: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var stopTime = 0L

    private val tick = object : Runnable {
        override fun run() {
            val left = stopTime - SystemClock.elapsedRealtime()
            if (left <= 0) {
                onFinish(0)
            } else {
                onTick(left)
                // The next tick comes after interval, or at the end if that is sooner.
                handler.postDelayed(this, minOf(interval, left))
            }
        }
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish(millisUntilFinished: Long)

    fun start(): MyCountDownTimer {
        handler.removeCallbacks(tick)
        stopTime = SystemClock.elapsedRealtime() + millisInFuture
        tick.run()
        return this
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }
}
