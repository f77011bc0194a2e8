package com.ld.sport.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.ld.sport.R

/**
 * Placeholder for an empty list: one centred line of text.
 */
class EmptyView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    FrameLayout(context!!, attrs) {

    init {
        val text = TextView(context)
        text.setText(R.string.widget_empty_data)
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        text.setTextColor(resources.getColor(R.color.color_999999))
        text.gravity = Gravity.CENTER
        val pad = (40 * resources.displayMetrics.density).toInt()
        text.setPadding(0, pad, 0, pad)
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }
}
