package com.ld.sport.ui.games

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ld.sport.R
import com.ld.sport.config.Constants
import com.ld.sport.http.Beans
import com.ld.sport.ui.utils.AppSPUtils

/**
 * The game grid. Every item is an AmusementGamePlateformListBean (item type 0): image, name, a hot
 * tag and the favourite star iv_collection, whose clicks go to the caller's child click listener.
 * Tapping an item opens the game.
 */
class IntlThirdGamesHomeChildItemAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>() {
    private var num = 3
    private var parentWith = 0
    private var hot = false
    private var imgServerUrl = ""

    init {
        addItemType(0, R.layout.item_intl_third_games_child)
        addChildClickViewIds(R.id.iv_collection)
        setOnItemClickListener { _, _, position ->
            val bean = data[position] as Beans.AmusementGamePlateformListBean
            // A platform marked "2" has its own game list screen, as on the platform tabs.
            if (bean.isChildren == "2") {
                GameTypeActivity.startGameTypeActivity(context, bean)
                return@setOnItemClickListener
            }
            // Logged out, the game opens as a tourist and there is no balance to move back.
            val isLogin = AppSPUtils.getInstance().isLogin
            GameWebActivity.startGameWebActivity(
                context, bean.serviceType, bean.gameId ?: "", if (isLogin) "0" else "1",
                bean.gameType, isLogin, bean.gameType, bean.name ?: ""
            )
        }
    }

    /**
     * Items per row; the image height is parentWith / num.
     */
    fun setNum(num: Int) {
        this.num = num
    }

    /**
     * Width in pixels the row of num items shares.
     */
    fun setParentWith(parentWith: Int) {
        this.parentWith = parentWith
    }

    /**
     * Hot lists show the hot tag on every item. The caller refreshes the adapter.
     */
    fun setHot(hot: Boolean) {
        this.hot = hot
    }

    /**
     * Prefix of relative image paths.
     */
    fun setImgServerUrl(imgServerUrl: String) {
        this.imgServerUrl = imgServerUrl
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        val bean = item as Beans.AmusementGamePlateformListBean
        val ivGame = holder.getView<ImageView>(R.id.iv_game)
        if (parentWith > 0 && num > 0) {
            ivGame.layoutParams.height = parentWith / num
        }
        // An absolute image URL is used as it is, a path is joined to imgServerUrl.
        val img = bean.img ?: ""
        Glide.with(context).load(if (img.startsWith("http")) img else imgServerUrl + img).into(ivGame)
        holder.setText(R.id.tv_game_name, bean.name)
        holder.setGone(R.id.tv_game_hot, !hot)
        holder.setImageResource(
            R.id.iv_collection,
            if (Constants.collectionGameIds.contains(bean.collectionGameId)) android.R.drawable.btn_star_big_on
            else android.R.drawable.btn_star_big_off
        )
    }
}
