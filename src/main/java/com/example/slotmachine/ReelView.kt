/*
 * Draws a vertical strip of text labels that scrolls like a slot-machine reel, and can animate the
 * strip so it stops on a chosen label. onMeasure works out the row height, the baseline offset and
 * the full strip height from the font metrics. onDraw wraps currentOffset into one strip length
 * and paints enough rows to cover the view, clipped to a single row band at the centre. spinTo
 * drives currentOffset with a ValueAnimator through whole strip lengths plus the distance to the
 * target row, then snaps onto it and reports through onReelFinished. stopImmediatelyTo jumps there
 * without animating.
 */
package com.example.slotmachine

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max

class ReelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /** رقعت هایی که داخل Strip می‌روند (مثلاً هر رقم یا "," یا ".") */
    var digits: List<String> = listOf("0","1","2","3","4","5","6","7","8","9",".")
        set(value) {
            // The strip height depends on the number of labels, so a new list needs a new measure
            // pass as well as a redraw.
            field = value
            requestLayout()
            invalidate()
        }

    /** رنگ و اندازه متن */
    var textColor: Int = Color.BLACK
        set(value) { field = value; textPaint.color = value; invalidate() }

    var textSizePx: Float = 64f
        set(value) { field = value; textPaint.textSize = value; requestLayout(); invalidate() }

    /** فاصلهٔ ظاهری بین رقم‌های پشت سر هم (کمی بزرگتر از ارتفاع متن) */
    var dividerHeightRatio: Float = 0.15f // 15% بیشتر از ارتفاع متن

    /** قلم متن با فونت مونو */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textAlign = Paint.Align.CENTER
        textSize = textSizePx
        typeface = Typeface.MONOSPACE
        style = Paint.Style.FILL
    }

    /**
     * These stay zero until onMeasure runs, and all of the offset arithmetic divides by them.
     */
    private var digitHeight = 0f
    private var digitBaselineOffset = 0f
    private var totalBlockHeight = 0f

    /** offset به پیکسل از ابتدای strip */
    private var currentOffset = 0f
    /**
     * Only one spin runs at a time, because spinTo and stopImmediatelyTo cancel this before going
     * on.
     */
    private var animator: ValueAnimator? = null

    /** پس از توقف روی رقم نهایی صدا زده می‌شود */
    var onReelFinished: ((finalDigit: String) -> Unit)? = null

    /** تعداد دورهای حداقل قبل از توقف */
    var minSpins = 3
    var baseDuration = 1200L       // مدت پایه (ms)
    var extraDecelerate = 400L     // مدت اضافه (ms)

    private var targetDigit: String? = null
    private var lastFinalDigit: String? = null
    val finalDigit: String? get() = lastFinalDigit

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val fm = textPaint.fontMetrics
        val textH = fm.bottom - fm.top
        // For example, a text height of 80 with a ratio of 0.15 gives a row of 92 and a baseline
        // offset of -top + 6, which centres the glyphs vertically in their row.
        digitHeight = textH * (1f + dividerHeightRatio)
        digitBaselineOffset = -fm.top + (digitHeight - textH) / 2f
        totalBlockHeight = digitHeight * digits.size
        val desiredW = (textPaint.measureText("8") * 2.2f).toInt()
        val desiredH = (digitHeight * 1.2f).toInt()
        setMeasuredDimension(
            resolveSize(desiredW, widthMeasureSpec),
            resolveSize(desiredH, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        if (digits.isEmpty()) return
        val cx = width / 2f
        val cy = height / 2f
        canvas.save()
        // Only the centre row band stays visible, and neighbouring rows are cut off.
        canvas.clipRect(0f, cy - digitHeight / 2f, width.toFloat(), cy + digitHeight / 2f)
        // The double modulo maps negative offsets into [0, strip). With 11 labels and rows of 92,
        // the strip is 1012, so an offset of -100 wraps to 912, giving startIdx 9 and localOffset
        // 84.
        val wrapped = (currentOffset % totalBlockHeight + totalBlockHeight) % totalBlockHeight
        val startIdx = (wrapped / digitHeight).toInt()
        val localOffset = wrapped - startIdx * digitHeight
        // The two extra rows cover the partly scrolled rows above and below the band.
        val maxVisible = ceil(height / digitHeight + 2).toInt()

        for (i in 0 until maxVisible) {
            val idx = (startIdx + i) % digits.size
            val rel = i * digitHeight - localOffset
            // rel is the row top measured from the top of the clip band.
            val y = rel + digitBaselineOffset + (cy - digitHeight / 2f)
            textPaint.alpha = 255
            canvas.drawText(digits[idx], cx, y, textPaint)
        }
        canvas.restore()
    }

    private fun fadeFactorForPosition(offsetFromCenter: Float): Float {
        val full = height / 2f
        return (1f - (abs(offsetFromCenter) / full) * 0.9f).coerceIn(0.1f, 1f)
    }

    fun isSpinning(): Boolean = animator?.isRunning ?: false

    fun spinTo(finalDigit: String, spins: Int? = null, durationPerReel: Long? = null, interpolatorType: Int = 0) {
        // A label that is not in digits throws IllegalStateException.
        check(digits.contains(finalDigit)) { "finalDigit not in digits" }
        targetDigit = finalDigit
        lastFinalDigit = null
        // targetDigit already holds the new label, so the old spin's end callback snaps onto it
        // before startOffset is read.
        animator?.cancel()
        val spinsCount = max(spins ?: minSpins, 0)
        val startOffset = currentOffset
        val finalIndex = digits.indexOf(finalDigit)
        // For example, starting on index 9 with target 2 and 11 labels, the reel moves (11 - 7) *
        // 92 = 368, plus 3 * 1012 for three spins.
        val endOffset = startOffset + spinsCount * totalBlockHeight + computeDistanceToDigit(startOffset, finalIndex)
        // With the defaults this is 1200 + 3 * 250 + 400 = 2350 ms.
        val total = durationPerReel ?: (baseDuration + spinsCount * 250L + extraDecelerate)
        animator = ValueAnimator.ofFloat(startOffset, endOffset).apply {
            duration = total
            // Types 2 and any other value both use accelerate-decelerate.
            interpolator = when (interpolatorType) {
                1 -> DecelerateInterpolator()
                2 -> AccelerateDecelerateInterpolator()
                else -> AccelerateDecelerateInterpolator()
            }
            addUpdateListener {
                currentOffset = it.animatedValue as Float
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                // Each spin gets its own listener, so this flag belongs to one spin only.
                private var cancelled = false
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // snap exactly onto the target digit
                    alignToFinalDigit()
                    // A cancelled spin (stopped, or replaced by another) reports nothing.
                    if (cancelled) return
                    lastFinalDigit = targetDigit
                    targetDigit?.let { onReelFinished?.invoke(it) }
                }
                override fun onAnimationCancel(animation: Animator) { cancelled = true }
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    private fun computeDistanceToDigit(startOffset: Float, finalIndex: Int): Float {
        val mod = ((startOffset % totalBlockHeight) + totalBlockHeight) % totalBlockHeight
        // The index is truncated, so a reel partway into a row counts as that row.
        val currentIndex = (mod / digitHeight).toInt()
        return if (finalIndex >= currentIndex) {
            (finalIndex - currentIndex) * digitHeight
        } else {
            (digits.size - (currentIndex - finalIndex)) * digitHeight
        }
    }

    private fun alignToFinalDigit() {
        val target = targetDigit ?: return
        val finalIndex = digits.indexOf(target)
        val wrapped = ((currentOffset % totalBlockHeight) + totalBlockHeight) % totalBlockHeight
        // Moves by a whole number of rows or by a fraction of a row, in either direction, so that
        // the wrapped offset lands exactly on finalIndex * digitHeight.
        val adjust = (finalIndex - wrapped / digitHeight) * digitHeight
        currentOffset += adjust
        invalidate()
    }

    /**
     * Cancelling snaps the reel onto the previous target first. The reel then moves forward to the
     * new label and reports that label at once.
     */
    fun stopImmediatelyTo(finalDigit: String) {
        animator?.cancel()
        targetDigit = finalDigit
        val index = digits.indexOf(finalDigit)
        val mod = ((currentOffset % totalBlockHeight) + totalBlockHeight) % totalBlockHeight
        val currentIndex = (mod / digitHeight).toInt()
        // This is the same forward distance as computeDistanceToDigit, but with no extra spins.
        val delta = if (index >= currentIndex) (index - currentIndex) * digitHeight else (digits.size - (currentIndex - index)) * digitHeight
        currentOffset += delta
        lastFinalDigit = finalDigit
        invalidate()
        onReelFinished?.invoke(finalDigit)
    }
}
