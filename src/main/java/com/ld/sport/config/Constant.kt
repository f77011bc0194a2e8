package com.ld.sport.config

object Constant {
    /** Currency of the shown amounts ("VND" amounts are shown in thousands, "K"). */
    var CURRENCY_TYPE: String = "USDT"

    /** Time zone that promotion dates are shown in (a java.util.TimeZone id). */
    var TimeZone: String = "GMT+8"

    /** The chosen H5 line, set by VipH5LineListener. */
    var LINE_URL: String? = null
}
