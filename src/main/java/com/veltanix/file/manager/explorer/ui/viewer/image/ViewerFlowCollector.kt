package com.veltanix.file.manager.explorer.ui.viewer.image

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.veltanix.file.manager.explorer.base.ui.BaseComposeUtils

suspend fun collectViewerFlow(activity: ImageViewerActivity) {
    val viewModel = activity.viewModel
    // Each emitted value drives the chrome: true hides the toolbar, thumbnail strip, current
    // preview, bottom menu and system bars; false shows them again.
    // A StateFlow emits only changed values.
    viewModel.controlsVisibleFlow.collect { isPlaying: Boolean ->
        activity.binding.toolbar.visibility = if (isPlaying) View.GONE else View.VISIBLE
        activity.binding.rvList.visibility = if (isPlaying) View.GONE else View.VISIBLE
        activity.binding.imageView.visibility = if (isPlaying) View.GONE else View.VISIBLE
        activity.binding.bottomMenu.visibility = if (isPlaying) View.GONE else View.VISIBLE
        if (isPlaying) {
            BaseComposeUtils.hideSystemBars(activity)
        } else {
            val window = activity.window
            // With no window, the views still reappear but the system bars are left untouched.
            if (window != null) {
                val decorView = window.decorView
                // The compat controller picks the implementation matching the platform version.
                val controller = WindowInsetsControllerCompat(window, decorView)
                controller.show(WindowInsetsCompat.Type.systemBars())
            }
        }
    }
}
