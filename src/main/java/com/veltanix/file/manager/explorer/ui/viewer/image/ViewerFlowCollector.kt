package com.veltanix.file.manager.explorer.ui.viewer.image

import android.os.Build
import android.view.View
import androidx.compose.animation.core.k0_2
import androidx.core.view.w0_2
import androidx.core.view.x0_2
import androidx.core.view.y0_2
import androidx.core.view.z0_2
import com.veltanix.file.manager.explorer.base.ui.BaseComposeUtils

suspend fun collectViewerFlow(activity: ImageViewerActivity) {
    val viewModel = activity.viewModel
    // Each emitted value drives the chrome: true hides the toolbar, thumbnail strip, current
    // preview, bottom menu and system bars; false shows them again.
    k0_2.F(k0_2.y(viewModel.controlsVisibleFlow)) { isPlaying: Boolean ->
        activity.binding.appToolbar.visibility = if (isPlaying) View.GONE else View.VISIBLE
        activity.binding.rvList.visibility = if (isPlaying) View.GONE else View.VISIBLE
        activity.binding.ivCurrent.visibility = if (isPlaying) View.GONE else View.VISIBLE
        activity.binding.bottomMenu.visibility = if (isPlaying) View.GONE else View.VISIBLE
        if (isPlaying) {
            BaseComposeUtils.hideSystemBars(activity)
        } else {
            val window = activity.window
            // With no window, the views still reappear but the system bars are left untouched.
            if (window != null) {
                val decorView = window.decorView
                val sdkInt = Build.VERSION.SDK_INT
                // Pick the insets controller implementation matching the platform version.
                val controller = if (sdkInt >= 30) {
                    z0_2(window)
                } else if (sdkInt >= 26) {
                    y0_2(window, decorView)
                } else if (sdkInt >= 23) {
                    x0_2(window, decorView)
                } else {
                    w0_2(window, decorView)
                }
                controller.Y0()
            }
        }
    }
}
