package com.veltanix.file.manager.explorer

import android.content.Context

import com.renrafen.lib.statistical.firebase.extra.DefaultEventController

/**
 * Event controller that lets every event through.
 */
class AllowAllEventController : DefaultEventController() {
    /**
     * Returns true for every context and event name, so no event is filtered out.
     */
    override fun shouldSendEvent(context: Context, string: String): Boolean {
        return true
    }
}
