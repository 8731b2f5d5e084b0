// Stand-in for the maker's analytics SDK class com.renrafen.lib.statistical.firebase.FirebaseEvent
// (a Firebase Analytics sink), which can't be had. It logs each event that its controller lets
// through and keeps the last ones in memory; nothing is sent anywhere.
package com.renrafen.lib.statistical.firebase

import android.content.Context
import android.util.Log
import com.renrafen.lib.statistical.firebase.extra.DefaultEventController

class FirebaseEvent private constructor() {

    /** Decides per event whether it is sent. */
    var eventController: DefaultEventController = DefaultEventController()

    /** The platform bit StatisticalManager.sendEvent selects sinks by. */
    val platform: Int = 1

    private val sent = ArrayDeque<String>()

    /** The last events sent, oldest first, as "name {params}". */
    val sentEvents: List<String>
        get() = synchronized(sent) { sent.toList() }

    fun logEvent(context: Context, eventName: String, params: Map<String, Any>) {
        if (!eventController.shouldSendEvent(context, eventName)) return
        val line = "$eventName $params"
        Log.i(TAG, line)
        synchronized(sent) {
            sent.addLast(line)
            while (sent.size > MAX_KEPT) sent.removeFirst()
        }
    }

    companion object {
        private const val TAG = "FirebaseEvent"
        private const val MAX_KEPT = 100
        private val instance = FirebaseEvent()

        @JvmStatic
        fun getInstance(): FirebaseEvent = instance
    }
}
