package com.ld.sport.ui.utils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateFormatUtils {
    /**
     * Reads dateTime ("yyyy-MM-dd HH:mm:ss") as a time in timeZone (an id such as "GMT+8") and
     * formats that instant with fmt (which shows it in fmt's own zone, the device zone by default).
     * A value that does not parse is returned unchanged.
     */
    fun getTimeZoneTime(dateTime: String, timeZone: String, fmt: SimpleDateFormat): String {
        val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        parser.timeZone = TimeZone.getTimeZone(timeZone)
        val date = try {
            parser.parse(dateTime)
        } catch (e: java.text.ParseException) {
            null
        } ?: return dateTime
        return fmt.format(date)
    }

    /**
     * The date part, the first ten characters of "yyyy-MM-dd HH:mm:ss".
     */
    fun getSimpleDateFormat0to10(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
}
