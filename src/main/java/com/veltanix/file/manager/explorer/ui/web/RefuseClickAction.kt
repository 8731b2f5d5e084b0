package com.veltanix.file.manager.explorer.ui.web

import android.widget.TextView

/**
 * Closes the screen; no result is set before finishing.
 */
class RefuseClickAction(private val activity: SimpleWebActivity) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        activity.finish()
    }
}
