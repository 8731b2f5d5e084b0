package com.veltanix.file.manager.explorer.ui.viewer.video

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * true hides the controls and the system bars and clears the gesture exclusion; false shows them
 * and restarts the hide timer.
 */
internal class FullscreenToggleLambda(private val activity: VideoPlayerActivity) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // The controls follow the event first, so the hide timer below sees them shown.
        activity.viewModel.controlsVisible.value = !it
        if (it) {
            activity.hide()
            // null makes SetViewLambda clear all gesture exclusion rects.
            activity.viewModel.layoutFlow.value = null
        } else {
            val window = activity.window
            // With no window the controller call is skipped, but startHideUiTask still runs.
            if (window != null) {
                val decorView = window.decorView
                // The insets controller picks its implementation for the running API level
                WindowCompat.getInsetsController(window, decorView).show(WindowInsetsCompat.Type.systemBars())
            }
            activity.viewModel.startHideUiTask()
        }
    }
}
