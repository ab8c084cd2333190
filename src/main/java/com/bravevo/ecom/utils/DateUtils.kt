/*
 * Parses the server's timestamps and formats dates for display, all with a Turkish locale. Each
 * call builds a new SimpleDateFormat, so no formatter instance is shared between threads.
 */
package com.bravevo.ecom.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale("tr", "TR"))

    private fun parse(s: String?, pattern: String): Date? =
        try { s?.let { format(pattern).parse(it) } } catch (e: ParseException) { null }

    // all three never throw: a missing or bad date gives null / ""
    fun fromServerFormattedDate(s: String?) = parse(s, "yyyy-MM-dd'T'HH:mm:ss")

    /**
     * The XXX field takes an offset such as +03:00 or Z; the zoneless parser above reads local
     * time in the device's default zone.
     */
    fun fromServerFormattedDateTimeZone(s: String?) = parse(s, "yyyy-MM-dd'T'HH:mm:ssXXX")

    /**
     * The day-first display pattern is not read back by either parser.
     */
    fun serverFormattedDate(d: Date?): String = d?.let { format("dd.MM.yyyy HH:mm").format(it) } ?: ""
}
