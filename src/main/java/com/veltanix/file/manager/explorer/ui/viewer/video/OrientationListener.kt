/*
 * Maps raw sensor angles to requested activity orientations and applies them, unless a manual
 * choice held in SharedState blocks them. Readings in 0..29 and 331..359 keep the default value 1.
 * The bands 60..120, 150..210 and 240..300 pick reverse landscape, reverse portrait and landscape,
 * and angles between those bands return early.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import android.content.pm.ActivityInfo
import android.view.OrientationEventListener
import com.veltanix.file.manager.explorer.base.utils.SharedState
import kotlinx.coroutines.flow.asStateFlow

internal class OrientationListener(val activity: VideoPlayerActivity) : OrientationEventListener(activity) {
    override fun onOrientationChanged(i: Int) {
        // Sensor readings are ignored while the system auto-rotate setting is off.
        if (!SharedState.busyState.asStateFlow().value) return
        if (i == OrientationEventListener.ORIENTATION_UNKNOWN) return
        var orientation = 1

        if (i in 30..330) {
            orientation = when {
                i in 60..120 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                i in 150..210 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                i in 240..300 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else -> return
            }
        }
        // While a manual choice is held, a reading equal to counter is ignored. Any other reading
        // clears the flag and becomes the new counter.
        if (SharedState.analyticsEnabled) {
            if (orientation == SharedState.counter) {
                return
            }
            SharedState.analyticsEnabled = false
            SharedState.counter = orientation
        }
        if (activity.requestedOrientation != orientation) {
            SharedState.analyticsEnabled = false
            SharedState.counter = orientation
            activity.requestedOrientation = orientation
        }
    }
}
