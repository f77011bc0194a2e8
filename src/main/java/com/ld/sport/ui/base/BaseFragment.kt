package com.ld.sport.ui.base

import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment

/**
 * Common base of the app's fragments.
 */
open class BaseFragment : Fragment() {

    /**
     * True for the day theme: night mode is neither forced by the app nor active in the
     * configuration.
     */
    fun isDay(): Boolean {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) return false
        return (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
    }
}
