/*
 * Listener for a single MagicIndicator pager title. Only selection changes recolour it. The
 * swipe-progress callbacks onLeave and onEnter do nothing, so the colour switches at once instead
 * of fading.
 */
package com.ld.sport.ui.games

import android.graphics.Color
import android.widget.TextView
import com.ld.sport.R
import com.ld.sport.config.Constants
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * Colours a platform tab's title: the theme colour when selected, grey otherwise.
 */
internal class FiveStyleGamesTitleChangeListener(
    private val tvTitle: TextView,
    private val fragment: FiveStyleGamesHomeFragment,
) : CommonPagerTitleView.OnPagerTitleChangeListener {
    override fun onSelected(index: Int, totalCount: Int) {
        // Color.parseColor throws IllegalArgumentException if Constants.overallColor is not a
        // valid colour string.
        tvTitle.setTextColor(Color.parseColor(Constants.overallColor))
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        tvTitle.setTextColor(fragment.resources.getColor(R.color.color_333333_919191))
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) = Unit
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) = Unit
}
