/*
 * Click handler for the agree button; it closes the hosting screen.
 */
package com.veltanix.file.manager.explorer.ui.web

import android.view.View

class AgreeClickAction(private val activity: SimpleWebActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        activity.finish()
    }
}
