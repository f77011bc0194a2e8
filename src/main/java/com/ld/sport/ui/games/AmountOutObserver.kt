package com.ld.sport.ui.games

import com.ld.sport.http.core.BaseResponse
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.http.eventbus.RefreshBlanceEventMessage
import org.greenrobot.eventbus.EventBus

/**
 * After the game balance has moved back, the screens showing the balance refresh it.
 */
class AmountOutObserver(activity: GameWebActivity, handler: RxErrorHandler) :
    ErrorHandleSubscriber<BaseResponse<Any>>(handler) {

    override fun onNext(t: BaseResponse<Any>) {
        EventBus.getDefault().post(RefreshBlanceEventMessage())
    }

    override fun onComplete() {
    }
}
