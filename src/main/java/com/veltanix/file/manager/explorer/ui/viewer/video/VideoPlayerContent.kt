/*
 * Holds the composable that draws the video player screen through VideoPlayerRoute.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import androidx.compose.runtime.Composable

internal object VideoPlayerContent {

    val composableContent: @Composable () -> Unit = {
        VideoPlayerRoute()
    }

}
