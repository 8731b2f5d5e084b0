/*
 * Flips the activity's requested orientation between portrait and landscape, setting
 * SharedState.analyticsEnabled first so OrientationListener ignores readings equal to its stored
 * counter. Every portrait variant becomes landscape, and every landscape variant becomes portrait;
 * the view model's hide-UI task restarts afterwards.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import android.app.Activity
import android.content.pm.ActivityInfo
import com.veltanix.file.manager.explorer.base.utils.SharedState

/**
 * Switches between portrait and landscape and sets SharedState.analyticsEnabled so OrientationListener
 * keeps this choice until the device turns to another orientation.
 */
internal class CycleOrientationLambda(private val activity: Activity,
                                                private val vm: VideoPlayerViewModel) : () -> Unit {
    override fun invoke() {
        // The branch depends on the requested orientation, not on the sensor. Values outside the
        // three lists, such as unspecified or full sensor, change nothing and go straight to the
        // hide-UI restart.
        when (activity.requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> {
                SharedState.analyticsEnabled = true
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> {
                SharedState.analyticsEnabled = true
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                SharedState.analyticsEnabled = true
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        vm.startHideUiTask()
    }
}
