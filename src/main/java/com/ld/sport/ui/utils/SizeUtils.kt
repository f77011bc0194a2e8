package com.ld.sport.ui.utils

import android.content.Context

object SizeUtils {
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
