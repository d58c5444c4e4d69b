package de.daltalix.lib.iomb.util

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Formats epoch milliseconds as local date and time, such as "2026-12-16 18:30:05.123".
 */
internal class TimestampFormatter {
    private val formatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).withZone(ZoneId.systemDefault())

    fun toHumanReadable(millis: Long): String = formatter.format(Instant.ofEpochMilli(millis))
}
