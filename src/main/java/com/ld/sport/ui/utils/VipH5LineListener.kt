package com.ld.sport.ui.utils

import com.ld.sport.config.Constant

/** Keeps the fastest H5 line in Constant.LINE_URL; on failure the previous choice stays. */
class VipH5LineListener : GetBaseH5Url.GetBaseUrlListener {
    override fun onSuccess(url: String) {
        Constant.LINE_URL = url
    }

    override fun onFail() {
    }
}
