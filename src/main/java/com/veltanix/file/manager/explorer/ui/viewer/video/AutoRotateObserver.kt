package com.veltanix.file.manager.explorer.ui.viewer.video

import android.app.Activity
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.veltanix.file.manager.explorer.base.utils.SharedState

/**
 * Follows the system auto-rotate setting (ACCELEROMETER_ROTATION) into SharedState.busyState, which
 * OrientationListener reads before turning the screen with the sensor.
 */
class AutoRotateObserver(private val activity: Activity) : ContentObserver(Handler(Looper.getMainLooper())) {
    override fun onChange(selfChange: Boolean) {
        SharedState.busyState.value = Settings.System.getInt(
            activity.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION,
            0
        ) == 1
    }
}
