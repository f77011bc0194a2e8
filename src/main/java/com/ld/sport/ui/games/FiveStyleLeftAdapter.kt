/*
 * Adapter for the left platform menu. The row at position 0 takes its icon and background from
 * menuHot, not from its own item. An entry whose iconUrl is "1" shows a bundled collection icon on
 * menuHot's background. Every other entry uses its own icon and background. Each remote image is
 * imageUrlHost joined with a relative path, chosen for day or night by isDay. Changes to
 * selectedIndex, menuHot, imageUrlHost or isDay only show once the rows bind again, for example
 * after notifyDataSetChanged.
 */
package com.ld.sport.ui.games

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ld.sport.R
import com.ld.sport.config.Constants
import com.ld.sport.http.Beans

class FiveStyleLeftAdapter : BaseQuickAdapter<Beans.AmusementGamePlateformMenuBean, BaseViewHolder>(R.layout.item_game_fivestyle_left) {
    /**
     * Holds the selected bean itself, and only its gameType is compared when rows are drawn.
     */
    var selectedIndex: Beans.AmusementGamePlateformMenuBean? = null
    var imageUrlHost = ""
    var isDay = false
    /**
     * Supplies the images for the first row and the background for the collection row.
     */
    var menuHot: Beans.AmusementGamePlateformMenuBean? = null

    override fun convert(holder: BaseViewHolder, item: Beans.AmusementGamePlateformMenuBean) {
        val tvTitle = holder.getView<TextView>(com.ifsd.dqfvzrq.R.id.tv_title)
        val llBg = holder.getView<LinearLayout>(R.id.ll_bg)
        val iv = holder.getView<ImageView>(com.ifsd.dqfvzrq.R.id.iv)
        val ivBg = holder.getView<ImageView>(R.id.iv_title_bg)
        // Position is looked up from the item each time. If menuHot is null, row 0 loads no
        // images.
        if (getItemPosition(item) == 0) {
            menuHot?.let {
                if (isDay) {
                    Glide.with(context).load(imageUrlHost + it.iconUrlDaytime).into(iv)
                    Glide.with(context).load(imageUrlHost + it.iconBackgroundDaytime).into(ivBg)
                } else {
                    Glide.with(context).load(imageUrlHost + it.iconUrlNight).into(iv)
                    Glide.with(context).load(imageUrlHost + it.iconBackgroundNight).into(ivBg)
                }
            }
        } else {
            //收藏
            if (item.iconUrl == "1") {
                // This is the collection entry: its icon is bundled, and only the background comes
                // from the server.
                iv.setImageResource(R.drawable.icon_collection_game)
                menuHot?.let {
                    if (isDay) {
                        Glide.with(context).load(imageUrlHost + it.iconBackgroundDaytime).into(ivBg)
                    } else {
                        Glide.with(context).load(imageUrlHost + it.iconBackgroundNight).into(ivBg)
                    }
                }
            } else {
                if (isDay) {
                    Glide.with(context).load(imageUrlHost + item.iconUrlDaytime).into(iv)
                } else {
                    Glide.with(context).load(imageUrlHost + item.iconUrlNight).into(iv)
                }
                // A null background URL loads nothing, which clears ivBg of a recycled row's image.
                if (isDay) {
                    Glide.with(context).load(item.iconBackgroundDaytime?.let { imageUrlHost + it }).into(ivBg)
                } else {
                    Glide.with(context).load(item.iconBackgroundNight?.let { imageUrlHost + it }).into(ivBg)
                }
            }
        }
        tvTitle.text = item.name
        // Rows are compared by gameType, not by identity, so every row that shares selectedIndex's
        // gameType is highlighted.
        if (item.gameType == selectedIndex?.gameType) {
            tvTitle.setTextColor(Color.parseColor(Constants.overallColor))
            // The title background is cleared in both branches; only llBg shows the highlight
            // border.
            tvTitle.setBackgroundResource(0)
            llBg.setBackgroundResource(R.drawable.bg_cb222f_10_stork)
        } else {
            tvTitle.setTextColor(context.resources.getColor(R.color.color_333333_919191))
            tvTitle.setBackgroundResource(0)
            llBg.setBackgroundResource(0)
        }

    }
}
