/*
 * Formats in the system default time zone. formatDate turns epoch milliseconds into month/day/year
 * text, so 0 in UTC gives 01/01/1970, and it returns an empty string when formatting throws.
 */
package com.veltanix.file.manager.explorer.base.utils

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

fun formatDate(timestamp: Long): String {
    return try {
        val instant = Instant.ofEpochMilli(timestamp)
        val zonedDateTime = instant.atZone(ZoneId.systemDefault())
        DateTimeFormatter.ofPattern("MM/dd/yyyy").format(zonedDateTime)
    } catch (e: Exception) {
        ""
    }
}
