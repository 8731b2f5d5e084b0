package com.veltanix.file.manager.explorer

import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator

class DateLogFileNamer : DateFileNameGenerator() {
    /**
     * Uses the device's default time zone at each call, so a new zone takes effect at once; ".txt"
     * is appended.
     */
    override fun generateFileName(logLevel: Int, timestamp: Long): String {
        // DateFileNameGenerator formats the day ("yyyy-MM-dd") with its per-thread SimpleDateFormat
        // set to TimeZone.getDefault().
        return super.generateFileName(logLevel, timestamp) + ".txt"
    }
}
