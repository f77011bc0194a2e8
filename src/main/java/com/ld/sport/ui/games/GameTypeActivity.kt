/*
 * startGameTypeActivity passes the platform bean as a Serializable extra. onCreate reads it back,
 * builds a three-column grid and loads that platform's games by serviceType. The adapter opens
 * games by itself, so this screen handles only the star. A star tap first needs a login and must
 * not follow too quickly on another tap. collect then picks add or remove from the shared
 * Constants.collectionGameIds and changes that set only after the server answers.
 */
package com.ld.sport.ui.games

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ld.sport.R
import com.ld.sport.config.Constants
import com.ld.sport.http.Beans
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.core.BaseResponse
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.ui.base.BaseDrawerActivity
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.utils.NoDoubleClickUtils
import org.greenrobot.eventbus.EventBus

/**
 * The games of one platform (a platform whose isChildren is "2"), titled with its name. Tapping a
 * game opens it; the star adds or removes the game from the favourites.
 */
class GameTypeActivity : BaseDrawerActivity() {

    companion object {
        const val PLATFORM = "platform"

        fun startGameTypeActivity(context: Context, bean: Beans.AmusementGamePlateformListBean) {
            val intent = Intent(context, GameTypeActivity::class.java)
            intent.putExtra(PLATFORM, bean)
            context.startActivity(intent)
        }
    }

    private val mAdapter = IntlThirdGamesHomeChildItemAdapter()
    private lateinit var platform: Beans.AmusementGamePlateformListBean

    override fun getLayoutId() = R.layout.activity_game_type

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is required; without it, the cast fails and the screen does not open.
        platform = intent.getSerializableExtra(PLATFORM) as Beans.AmusementGamePlateformListBean
        setTitleText(platform.name ?: "")
        val rlv = findViewById<RecyclerView>(R.id.rlv_game_type_list)
        rlv.layoutManager = GridLayoutManager(this, 3)
        // Must match the grid's span count of 3. On a screen 1080 px wide, each image is 1080 / 3
        // = 360 px tall.
        mAdapter.setNum(3)
        mAdapter.setParentWith(resources.displayMetrics.widthPixels)
        rlv.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = mAdapter.data[position] as Beans.AmusementGamePlateformListBean
            if (view.id == R.id.iv_collection) {
                // Returns here when isLoginAndShowDialog reports false, so collect never runs
                // while it does.
                if (!AppSPUtils.getInstance().isLoginAndShowDialog(this)) return@setOnItemChildClickListener
                // A second tap that comes too soon is dropped, so the add or remove is not sent
                // twice.
                if (NoDoubleClickUtils.isFastClick()) return@setOnItemChildClickListener
                collect(bean, position)
            }
        }
        getGameList()
    }

    private fun getGameList() {
        TicketControllerLoader.getInstance().queryGameListForOverseas(platform.serviceType)
            .subscribe(object : ErrorHandleSubscriber<Beans.AmusementGameBean>(RxErrorHandler.newInstance(this)) {
                override fun onNext(data: Beans.AmusementGameBean) {
                    // The image prefix is set before the list, so the first bind already joins
                    // relative image paths to it.
                    mAdapter.setImgServerUrl(data.imgServerUrl)
                    // A null gameList becomes a null argument, which leaves the grid empty.
                    mAdapter.setNewInstance(data.gameList?.toMutableList())
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * "1" adds, "2" removes; the key kept in Constants.collectionGameIds is the game's
     * collectionGameId, so the star follows at once.
     */
    private fun collect(bean: Beans.AmusementGamePlateformListBean, position: Int) {
        // The choice depends on the shared set at tap time. A game whose collectionGameId is
        // already in the set sends "2"; any other game sends "1".
        val addOrDel = if (Constants.collectionGameIds.contains(bean.collectionGameId)) "2" else "1"
        TicketControllerLoader.getInstance().collectGame(bean.serviceType, bean.gameId ?: "", addOrDel)
            .subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(RxErrorHandler.newInstance(this)) {
                override fun onNext(t: BaseResponse<Any>) {
                    // With a null collectionGameId the set stays as it was, and only the row is
                    // redrawn.
                    bean.collectionGameId?.let {
                        // The set changes only on success, so after a failed call the star keeps
                        // its old state.
                        if (addOrDel == "1") Constants.collectionGameIds.add(it) else Constants.collectionGameIds.remove(it)
                    }
                    // Redraws just this row; convert reads the set again to choose the star image.
                    mAdapter.notifyItemChanged(position)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * BaseDrawerActivity registers this screen on the default bus in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the bus from holding and calling this destroyed screen.
        EventBus.getDefault().unregister(this)
    }
}
