/*
 * Click handler for the refuse button; it closes the hosting screen.
 */
package com.veltanix.file.manager.explorer.ui.web

import android.view.View

class RefuseClickAction(private val activity: SimpleWebActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        activity.finish()
    }
}
