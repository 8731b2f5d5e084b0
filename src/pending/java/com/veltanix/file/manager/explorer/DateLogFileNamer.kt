package com.veltanix.file.manager.explorer

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class DateLogFileNamer : n5.a_2() {
    /**
     * Uses the device's default time zone at each call, so a new zone takes effect at once; ".txt"
     * is appended.
     */
    override fun c(t: Long): String {
        val sdf = a.get() as SimpleDateFormat
        sdf.timeZone = TimeZone.getDefault()
        return sdf.format(Date(t)) + ".txt"
    }
}
