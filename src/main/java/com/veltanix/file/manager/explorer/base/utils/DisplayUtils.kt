package com.veltanix.file.manager.explorer.base.utils

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size

/** Screen and window sizes in pixels. */
object DisplayUtils {

    /** The whole display the activity is on, system bars included. */
    fun getScreenSize(activity: Activity): Size {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = activity.windowManager.maximumWindowMetrics.bounds
            return Size(bounds.width(), bounds.height())
        }
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
        return Size(metrics.widthPixels, metrics.heightPixels)
    }

    fun screenSize(activity: Activity): Size = getScreenSize(activity)

    /** The part of the window the app can draw content in, without the system bars. */
    fun getViewportSize(activity: Activity): Size {
        val frame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(frame)
        if (frame.isEmpty) {
            val metrics = activity.resources.displayMetrics
            return Size(metrics.widthPixels, metrics.heightPixels)
        }
        return Size(frame.width(), frame.height())
    }
}
