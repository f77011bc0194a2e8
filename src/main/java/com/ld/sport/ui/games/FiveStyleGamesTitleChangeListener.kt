package com.ld.sport.ui.games

import android.graphics.Color
import android.widget.TextView
import com.ld.sport.R
import com.ld.sport.config.Constants
import kotlin.jvm.internal.Ref
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * The TextView is read through the Ref on each callback, so it can be assigned after this listener
 * is built.
 */
internal class FiveStyleGamesTitleChangeListener(
    private val tvTitle: Ref.ObjectRef<TextView>,
    private val fragment: FiveStyleGamesHomeFragment,
) : CommonPagerTitleView.OnPagerTitleChangeListener {
    override fun onSelected(index: Int, totalCount: Int) {
        tvTitle.element.setTextColor(Color.parseColor(Constants.overallColor))
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        tvTitle.element.setTextColor(fragment.resources.getColor(R.color.color_333333_919191))
    }

    /**
     * Colour changes only on select and deselect. Swipe progress is ignored.
     */
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) = Unit
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) = Unit
}
