/*
 * Resolves strings through the application context, so it works only after MyApplication.onCreate.
 */
package com.ld.sport.ui.language

import com.ld.sport.ui.app.MyApplication

object LanguageManager {
    fun getString(resId: Int): String = MyApplication.getContext().getString(resId)
}
