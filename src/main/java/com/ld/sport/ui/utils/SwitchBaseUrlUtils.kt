package com.ld.sport.ui.utils

import com.ld.sport.http.RetrofitServiceManager

/** Points every given RetrofitServiceManager at the chosen line. */
object SwitchBaseUrlUtils {
    fun switchBaseUrl(objects: MutableList<Any>, baseUrl: String) {
        for (any in objects) {
            if (any is RetrofitServiceManager) any.setBaseUrl(baseUrl)
        }
    }
}
