// Stand-in for the maker's analytics SDK class
// com.renrafen.lib.statistical.firebase.extra.DefaultEventController, which can't be had. The
// SDK's own filtering rules are not known; this default filters nothing, and apps subclass it to
// choose.
package com.renrafen.lib.statistical.firebase.extra

import android.content.Context

open class DefaultEventController {
    open fun shouldSendEvent(context: Context, eventName: String): Boolean = eventName.isNotEmpty()
}
