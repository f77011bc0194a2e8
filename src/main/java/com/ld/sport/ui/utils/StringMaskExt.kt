package com.ld.sport.ui.utils

/**
 * Extension form of maskKeepLast4 (kept in its own file: both compile to a static
 * maskKeepLast4(String)).
 */
fun String.maskKeepLast4(): String = maskKeepLast4(this)
