package com.ld.sport.ui.utils

import android.util.Log

object LogUtil {
    private const val TAG = "ld_sport"

    fun i(msg: String?) {
        Log.i(TAG, msg ?: "null")
    }
}
