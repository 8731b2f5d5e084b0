package com.veltanix.file.manager.explorer.ui.web

import android.widget.TextView

/**
 * Closes the screen exactly like Refuse; no result is set.
 */
class AgreeClickAction(private val activity: SimpleWebActivity) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        activity.finish()
    }
}
