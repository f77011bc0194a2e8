package com.ld.sport.ui.games

import com.ld.sport.http.bean.GameUrlBean
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler

/**
 * Hands the opened game to the screen, which loads it from the host list, the inline html or the
 * url. A failure shows the server's message on the error screen.
 */
class OpenGameObserver(private val activity: GameWebActivity, handler: RxErrorHandler) :
    ErrorHandleSubscriber<GameUrlBean>(handler) {

    override fun onNext(data: GameUrlBean) {
        // The screen may be gone by the time the answer comes.
        if (activity.isFinishing || activity.isDestroyed) return
        activity.data = data
        activity.url = data.url
        activity.html = data.html
        activity.loadUrl()
    }

    override fun onError(t: Throwable) {
        super.onError(t)
        if (activity.isFinishing || activity.isDestroyed) return
        activity.onOpenGameError(t.message ?: "")
    }

    override fun onComplete() {
    }
}
