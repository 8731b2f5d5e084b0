// Stand-in for the maker's analytics SDK class com.renrafen.lib.statistical.StatisticalManager,
// which can't be had. Events go to the registered event sinks (FirebaseEvent), which log them; no
// event leaves the device. An event is passed on only while the user's consent allows data
// collection (PrivacyManager).
package com.renrafen.lib.statistical

import android.content.Context
import android.util.Log
import com.renrafen.lib.statistical.firebase.FirebaseEvent
import com.renrafen.lib.statistical.privacy.PrivacyManager
import java.util.concurrent.CopyOnWriteArrayList

class StatisticalManager private constructor() {

    private val eventAbles = CopyOnWriteArrayList<FirebaseEvent>()

    fun addEventAble(eventAble: FirebaseEvent) {
        if (eventAble !in eventAbles) eventAbles.add(eventAble)
    }

    /**
     * Sends [eventName] with [params] to the sinks whose platform bit is set in [platforms]
     * (Int.MAX_VALUE: all). [onlyOnce] marks events the SDK sends once; the stand-in sends each
     * call.
     */
    fun sendEvent(
        context: Context,
        platforms: Int,
        onlyOnce: Boolean,
        eventName: String,
        params: Map<String, Any>?,
    ) {
        if (!PrivacyManager.getInstance().isDataCollectionAllowed(context)) {
            Log.i(TAG, "event $eventName not sent: no consent to data collection")
            return
        }
        for (eventAble in eventAbles) {
            if (platforms and eventAble.platform != 0) {
                eventAble.logEvent(context, eventName, params.orEmpty())
            }
        }
    }

    companion object {
        private const val TAG = "StatisticalManager"
        private val instance = StatisticalManager()

        @JvmStatic
        fun getInstance(): StatisticalManager = instance
    }
}
