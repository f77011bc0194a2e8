/*
 * Adapter for the game-type chooser. The row whose gameType equals the adapter's gameType string
 * gets the theme colour and the bordered highlight background, and the other rows are grey on a
 * light background. gameType starts empty, so only items whose gameType is also "" are highlighted
 * until it is set. After changing it, the rows must bind again.
 */
package com.ld.sport.ui.games

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ld.sport.R
import com.ld.sport.config.Constants
import com.ld.sport.http.Beans

class GameSelectGameTypeAdapter() : BaseQuickAdapter<Beans.AmusementGamePlateformMenuBean, BaseViewHolder>(R.layout.item_game_select_game_type) {
    var gameType = ""
    override fun convert(holder: BaseViewHolder, item: Beans.AmusementGamePlateformMenuBean) {
        holder.setText(com.ifsd.dqfvzrq.R.id.tv_title, item.name)
        // Both branches set the colour and the background, so a recycled row never keeps an old
        // highlight.
        if (gameType == item.gameType) {
            holder.setTextColor(com.ifsd.dqfvzrq.R.id.tv_title, Color.parseColor(Constants.overallColor))
            holder.setBackgroundResource(com.ifsd.dqfvzrq.R.id.tv_title, R.drawable.bg_cb222f_10_stork)
        } else {
            holder.setTextColor(com.ifsd.dqfvzrq.R.id.tv_title, context.resources.getColor(R.color.color_999999))
            holder.setBackgroundResource(com.ifsd.dqfvzrq.R.id.tv_title, R.drawable.bg_eeeeee_10_stork)
        }
    }
}
