package com.ld.sport.ui.games

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ld.sport.R
import com.ld.sport.http.bean.PromotionBean
import com.youth.banner.adapter.BannerAdapter

/**
 * The carousel: one full-size image per promotion, carouselUrl by day and nightCarouselUrl by
 * night.
 */
class ElectronicBannerAdapter(private val mContext: Context, list: List<PromotionBean>) :
    BannerAdapter<PromotionBean, ElectronicBannerAdapter.BannerViewHolder>(list) {

    class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context)
        // The banner's pager requires items that fill it.
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: PromotionBean, position: Int, size: Int) {
        // Day when this colour resolves to white, as elsewhere in the app.
        val isDay = mContext.resources.getColor(R.color.color_ffffff_000000) == Color.parseColor("#ffffff")
        Glide.with(holder.imageView)
            .load(if (isDay) data.carouselUrl else data.nightCarouselUrl)
            .into(holder.imageView)
    }
}
