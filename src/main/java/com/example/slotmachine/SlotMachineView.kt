/*
 * Shows a horizontal row of ReelView children that spin to given strings and report when they all
 * settle. Changing reelCount rebuilds the children, while the style and spin properties are pushed
 * down to every existing reel. spin starts the reels on staggered delays, and stopImmediately
 * parks them all at once and reports once. Each reel's finish callback calls onEachReelFinished,
 * then checkAllFinished, which calls onAllFinished when no reel is spinning and every reel has a
 * final value. Measuring adds up the reel widths plus the spacing, and layout places the reels
 * left to right, centred vertically.
 */
package com.example.slotmachine

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.view.children
import com.github.fujianlian.klinechart.utils.ViewUtil
import com.ld.sport.R

class SlotMachineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    var reelCount: Int = 5
        set(value) {
            field = value
            // This discards every reel and its state, including a running spin, and builds new
            // ones. spin and stopImmediately require their list size to equal this count.
            rebuildReels()
        }

    // "" is the blank cell that short amounts are padded with on the left.
    var digits: List<String> = listOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9",".", "")
        set(value) {
            field = value
            // This reaches only the reels that exist now; reels built later copy the current value
            // in rebuildReels.
            children.filterIsInstance<ReelView>().forEach { it.digits = value }
        }

    var textColor: Int = Color.BLACK
        set(value) {
            field = value
            children.filterIsInstance<ReelView>().forEach { it.textColor = value }
        }

    var textSizePx: Float = 64f
        set(value) {
            field = value
            children.filterIsInstance<ReelView>().forEach { it.textSizePx = value }
            requestLayout()
        }

    var reelSpacingPx: Int = 24
        set(value) {
            field = value
            requestLayout()
        }

    // Spin configuration
    var minSpins: Int = 3
        set(value) {
            field = value
            children.filterIsInstance<ReelView>().forEach { it.minSpins = value }
        }

    var baseDuration: Long = 1200L
        set(value) {
            field = value
            children.filterIsInstance<ReelView>().forEach { it.baseDuration = value }
        }

    var extraDecelerate: Long = 400L
        set(value) {
            field = value
            children.filterIsInstance<ReelView>().forEach { it.extraDecelerate = value }
        }

    var onAllFinished: ((List<String>) -> Unit)? = null
    private var stopping = false
    // Counts the stops, so a stop drops the staggered starts that spin has not run yet.
    private var stopCount = 0
    var onEachReelFinished: ((index: Int, digit: String) -> Unit)? = null

    init {
        rebuildReels()
    }

    private fun rebuildReels() {
        removeAllViews()
        repeat(reelCount) { index ->
            val reelView = ReelView(context).apply {
                this.digits = this@SlotMachineView.digits
                this.textColor = this@SlotMachineView.textColor
                this.textSizePx = this@SlotMachineView.textSizePx
                this.minSpins = this@SlotMachineView.minSpins
                this.baseDuration = this@SlotMachineView.baseDuration
                this.extraDecelerate = this@SlotMachineView.extraDecelerate

                // 设置reelView背景
                setBackgroundResource(R.drawable.bg_sm_03)

                // index is captured for each reel, so the callback reports that reel's position in
                // the row.
                onReelFinished = { digit ->
                    onEachReelFinished?.invoke(index, digit)
                    checkAllFinished()
                }
            }
            // The fixed dp LayoutParams make measureChild give each reel exactly 40dp by 100dp,
            // whatever the text size.
            addView(reelView, LayoutParams(ViewUtil.Dp2Px(context, 40f),  ViewUtil.Dp2Px(context,100f)))//限制reel的宽高
        }
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var totalWidth = paddingLeft + paddingRight
        // The width spec is passed through unchanged because measureChild subtracts the horizontal
        // padding itself.
        val childHeightSpec = MeasureSpec.makeMeasureSpec(
            MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom,
            MeasureSpec.AT_MOST
        )
        children.forEach { child ->
            measureChild(child, widthMeasureSpec, childHeightSpec)
            totalWidth += child.measuredWidth
        }
        if (childCount > 1) {
            // Spacing goes only between reels: with 5 reels of width w and a spacing of 24, the
            // total is 5w + 96 plus padding.
            totalWidth += reelSpacingPx * (childCount - 1)
        }
        val maxHeight = children.maxOfOrNull { it.measuredHeight } ?: 0
        val desiredHeight = maxHeight + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(totalWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingLeft
        // centerY is the middle of the content area, so each reel's top is centerY minus half its
        // height.
        val centerY = (height - paddingTop - paddingBottom) / 2 + paddingTop
        children.forEach { child ->
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            val top = centerY - childHeight / 2
            child.layout(x, top, x + childWidth, top + childHeight)
            x += childWidth + reelSpacingPx
        }
    }

    /**
     * 开始滚动动画，使用预设最终值数组 finalDigits
     */
    fun spin(
        finalDigits: List<String>,
        staggerDelay: Long = 120L,
        baseExtraSpin: Int = 0
    ) {
        require(finalDigits.size == reelCount) { "finalDigits size must equal reelCount" }
        // This snapshot of stopCount is taken before the delayed starts; a later stopImmediately
        // increments stopCount, so starts that have not run yet are skipped.
        val stops = stopCount
        children.forEachIndexed { index, child ->
            val reel = child as ReelView
            val target = finalDigits[index]
            // 每个轮子可以独立启动，支持同时转动
            reel.postDelayed({
                // Reel i spins minSpins + baseExtraSpin + i times over baseDuration + i*200 ms.
                // With the defaults, reel 2 starts after 240 ms and makes 5 spins over 1600 ms.
                if (stops == stopCount) reel.spinTo(target, reel.minSpins + baseExtraSpin + index, reel.baseDuration + index * 200L)
            }, (index * staggerDelay))
        }
    }

    /**
     * 立即停放所有轮子到最终值
     */
    fun stopImmediately(finalDigits: List<String>) {
        require(finalDigits.size == reelCount)
        // The reels' own callbacks don't report all finished while stopping; it is reported once
        // below.
        stopping = true
        stopCount++
        children.forEachIndexed { index, child ->
            (child as ReelView).stopImmediatelyTo(finalDigits[index])
        }
        stopping = false
        // This reports finalDigits exactly as passed, rather than reading the values back from the
        // reels.
        onAllFinished?.invoke(finalDigits)
    }

    fun isAnySpinning(): Boolean {
        return children.filterIsInstance<ReelView>().any { it.isSpinning() }
    }

    private fun checkAllFinished() {
        if (!stopping && !isAnySpinning()) {
            // Reports only once no reel is spinning and every reel has a final digit (the blank
            // "" included).
            val finalDigits = children.map { (it as ReelView).finalDigit }
            // A reel whose finalDigit is null has not settled, so nothing is reported until every
            // reel has one.
            if (finalDigits.all { it != null }) {
                onAllFinished?.invoke(finalDigits.filterNotNull().toList())
            }
        }
    }
}
