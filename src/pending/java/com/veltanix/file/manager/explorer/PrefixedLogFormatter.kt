package com.veltanix.file.manager.explorer

import androidx.compose.animation.core.k0_2

class PrefixedLogFormatter : k0_2() {
    /**
     * The result always starts with a space, then h5.b_2.a, then the formatted messages.
     */
    override fun d(messages: Array<String>): String {
        return " ${h5.b_2.a}${super.d(messages)}"
    }
}
