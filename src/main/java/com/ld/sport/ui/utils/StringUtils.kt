package com.ld.sport.ui.utils

/**
 * True for a non-empty string of digits only, e.g. "12" but not "a1" or "".
 */
fun String.isNumeric(): Boolean = isNotEmpty() && all { it in '0'..'9' }

/**
 * Drops the whitespace inside every {...}: "{ minDepositAmount }" becomes "{minDepositAmount}".
 */
fun String.removeSpacesInsideBraces(): String =
    Regex("\\{([^}]*)\\}").replace(this) { "{" + it.groupValues[1].replace(Regex("\\s"), "") + "}" }

/**
 * The number in the string, or 0.0 when it is null, empty or not a number.
 */
fun String?.zeroToDouble(): Double = this?.trim()?.toDoubleOrNull() ?: 0.0

/**
 * Replaces every character but the last four with '*': "13812345678" becomes "*******5678".
 * Four characters or fewer are kept as they are; null gives "".
 */
fun maskKeepLast4(phone: String?): String {
    if (phone == null) return ""
    if (phone.length <= 4) return phone
    return "*".repeat(phone.length - 4) + phone.takeLast(4)
}
