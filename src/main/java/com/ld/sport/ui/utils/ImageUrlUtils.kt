package com.ld.sport.ui.utils

import android.content.Context
import android.content.res.Configuration
import com.ld.sport.config.Constants

object ImageUrlUtils {
    /**
     * Hands the logo for the current theme to callback: Constants.nightLogoUrl at night, else
     * Constants.logoUrl.
     */
    fun getLogoUrl(context: Context, callback: (String?) -> Unit) {
        val night = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        callback(if (night) Constants.nightLogoUrl else Constants.logoUrl)
    }
}
