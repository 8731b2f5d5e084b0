package com.veltanix.file.manager.explorer

import com.elvishew.xlog.formatter.border.DefaultBorderFormatter
import com.elvishew.xlog.internal.SystemCompat

class PrefixedLogFormatter : DefaultBorderFormatter() {
    /**
     * The result always starts with a space, then SystemCompat.lineSeparator, then the formatted
     * messages.
     */
    override fun format(messages: Array<String>): String {
        return " ${SystemCompat.lineSeparator}${super.format(messages)}"
    }
}
