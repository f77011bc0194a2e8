package com.ld.sport.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A one-line strip of clickable texts that scrolls from right to left, over and over. Items keep
 * their full width (they are not squeezed into the strip) and are shown through the strip's
 * scroll offset.
 */
class MarqueeLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var animator: ValueAnimator? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun addMarqueeItem(text: String, color: Int, onClick: () -> Unit) {
        val item = TextView(context)
        item.text = text
        item.setTextColor(color)
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        item.setSingleLine()
        item.setOnClickListener { onClick() }
        addView(item, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Scrolls the items across at a steady speed: from just off the right edge until the last item
     * has left on the left, then again. Calling it again restarts the run. When the run stops
     * (or animations are off) the items are shown from their start.
     */
    fun startScrolling() {
        animator?.cancel()
        if (!ValueAnimator.areAnimatorsEnabled()) return
        post {
            val contentWidth = (0 until childCount).sumOf { getChildAt(it).measuredWidth }
            if (contentWidth == 0 || width == 0) return@post
            val distance = width + contentWidth
            animator = ValueAnimator.ofInt(-width, contentWidth).apply {
                // About 60 dp per second.
                duration = (distance * 1000L / (60 * resources.displayMetrics.density)).toLong()
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        scrollTo(0, 0)
                    }
                })
                start()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measure the items at their natural width so that the layout places them end to end.
        val childHeightSpec = MeasureSpec.makeMeasureSpec(measuredHeight - paddingTop - paddingBottom, MeasureSpec.AT_MOST)
        for (i in 0 until childCount) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec)
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
