/*
 * A horizontal title-bar block built entirely in code, with no layout XML. It holds a padded coin
 * row, an icon that starts as icon_coin_all next to a single-line text, and then a 32dp avatar
 * image. Other code fills coinIconView and coinTextView directly. The head views are set once in
 * init and can't be replaced from outside.
 */
package com.ld.sport.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ld.sport.R
import com.ld.sport.ui.utils.SizeUtils

/**
 * Title-bar block: the selected coin (icon and balance, headCoinView) and the user's avatar
 * (headPicView). RightChargeCashCoinView.setTrcvData fills the coin part.
 */
class TitleRightCoinView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val coinIconView: ImageView = ImageView(context)
    val coinTextView: TextView = TextView(context)
    /**
     * This is nullable only by its type. init always sets it to the coin row, and the private
     * setter keeps callers from replacing it.
     */
    var headCoinView: View? = null
        private set
    var headPicView: ImageView? = null
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Icon and text share their own padded row, so headCoinView can hand out the whole coin
        // part as one view.
        val coin = LinearLayout(context)
        coin.orientation = HORIZONTAL
        coin.gravity = Gravity.CENTER_VERTICAL
        val pad = dp(6f)
        coin.setPadding(pad, pad, pad, pad)
        coin.addView(coinIconView, LayoutParams(dp(20f), dp(20f)))
        coinIconView.setImageResource(R.drawable.icon_coin_all)
        coinTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        coinTextView.setTextColor(context.resources.getColor(R.color.color_333333_ffffff))
        coinTextView.setSingleLine()
        val textParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // This is the gap after the icon. The text is wrap-content and single-line, so a longer
        // balance widens the row instead of wrapping.
        textParams.marginStart = dp(4f)
        coin.addView(coinTextView, textParams)
        addView(coin, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        headCoinView = coin

        // No image is set on the avatar here. Centre-crop fills the 32dp square with whatever
        // image is given to it later.
        val pic = ImageView(context)
        pic.scaleType = ImageView.ScaleType.CENTER_CROP
        val picParams = LayoutParams(dp(32f), dp(32f))
        picParams.marginStart = dp(8f)
        addView(pic, picParams)
        headPicView = pic
    }

    private fun dp(value: Float): Int = SizeUtils.dp2px(context, value)
}
