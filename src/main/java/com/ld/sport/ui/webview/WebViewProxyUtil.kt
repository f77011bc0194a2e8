package com.ld.sport.ui.webview

object WebViewProxyUtil {
    /**
     * True when an HTTP proxy is configured for the process.
     */
    fun isProxySet(): Boolean = !System.getProperty("http.proxyHost").isNullOrEmpty()
}
