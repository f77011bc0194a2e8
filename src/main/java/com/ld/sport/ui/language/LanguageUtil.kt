package com.ld.sport.ui.language

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LanguageUtil {
    /**
     * Applies the app's locale to the context's resources again (a WebView may have replaced it
     * with the system one).
     */
    fun resetLanguage(context: Context) {
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(Locale.getDefault())
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
