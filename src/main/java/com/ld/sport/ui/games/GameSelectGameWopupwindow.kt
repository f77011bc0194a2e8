package com.ld.sport.ui.games

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ld.sport.R
import com.ld.sport.http.Beans
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.luck.picture.lib.tools.SPUtils
import razerdp.basepopup.BasePopupWindow

/**
 * Lists the game types below the game screen's title, the current one (saved as
 * "main_game_gametype" when the game was started) marked. Choosing a type leaves the game through
 * onFinish.
 */
open class GameSelectGameWopupwindow protected constructor(
    layoutId: Int,
    var mContext: Context,
    var onFinish: () -> Unit
) : BasePopupWindow(mContext) {

    constructor(mContext: Context, onFinish: () -> Unit) : this(R.layout.popup_game_select_game, mContext, onFinish)

    init {
        setContentView(layoutId)
        setPopupGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        val adapter = GameSelectGameTypeAdapter()
        adapter.gameType = SPUtils.getInstance().getString("main_game_gametype", "")
        findViewById<RecyclerView>(R.id.rlv_game_select).adapter = adapter
        adapter.setOnItemClickListener { _, _, _ ->
            dismiss()
            onFinish()
        }
        // The same menus as the games home: those with at least one platform.
        TicketControllerLoader.getInstance().queryPlatformMenuForOverseas()
            .subscribe(object : ErrorHandleSubscriber<Beans.AmusementGameBean>(RxErrorHandler.newInstance(mContext)) {
                override fun onNext(data: Beans.AmusementGameBean) {
                    adapter.setNewInstance(data.menu.filter { it.plateformList.isNotEmpty() }.toMutableList())
                }

                override fun onComplete() {
                }
            })
    }
}
