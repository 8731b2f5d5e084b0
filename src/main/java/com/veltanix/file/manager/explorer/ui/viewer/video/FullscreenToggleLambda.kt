package com.veltanix.file.manager.explorer.ui.viewer.video

import android.os.Build
import androidx.core.view.w0_2
import androidx.core.view.x0_2
import androidx.core.view.y0_2
import androidx.core.view.z0_2
import com.veltanix.file.manager.explorer.base.ui.hide

/**
 * true hides and clears the gesture exclusion; false calls Y0() on the insets controller chosen
 * for the API level.
 */
internal class FullscreenToggleLambda(private val activity: VideoPlayerActivity) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            activity.hide()
            // null makes SetViewLambda clear all gesture exclusion rects.
            activity.viewModel.layoutFlow.value = null
        } else {
            val window = activity.window
            // With no window the controller call is skipped, but startHideUiTask still runs.
            if (window != null) {
                val decorView = window.decorView
                val sdk = Build.VERSION.SDK_INT
                // Pick the insets controller implementation for the running API level
                (if (sdk >= 30) z0_2(window)
                else if (sdk >= 26) y0_2(window, decorView)
                else if (sdk >= 23) x0_2(window, decorView)
                else w0_2(window, decorView)).Y0()
            }
            activity.viewModel.startHideUiTask()
        }
    }
}
