/*
 * Draws the viewer toolbar in Compose, showing the view model's current title with a white tint on
 * the image cover colour. The toolbar is pushed down by the status bar height, which is read
 * through rememberStatusBarHeight.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.veltanix.file.manager.explorer.base.ui.rememberStatusBarHeight
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.widget.toolbar.toolbar

class ToolbarContent(
    private val activity: ImageViewerActivity
) {
    @Composable
    fun Content() {
        val borderSize = rememberStatusBarHeight()
        toolbar(
            title = activity.viewModel.title.value,
            iconRes = 0,
            background = LocalColors.current.imageCoverColor,
            tint = Color.White,
            rippleColor = Color(1308622847),
            topSpace = borderSize.value.toFloat(),
        )
    }
}
