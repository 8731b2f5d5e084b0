/*
 * Draws a storage usage bar behind content: first a faded rounded track across the full width,
 * then a solid rounded bar whose width scales with the storage's spacePercent. Both bars use
 * colorPrimary and 2.5 dp corners.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

class DrawProgressBehind(
    private val colorPrimary: Color,
    private val storage: LibraryViewModel.StorageStatus,
) : Function1<DrawScope, Unit> {
    /**
     * The filled bar is drawn second so that it covers the track. With a 200 px wide area and a
     * spacePercent of 0.4, it spans 80 px.
     */
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // Faded track over the full width
            drawRoundRect(
                color = colorPrimary,
                size = size,
                cornerRadius = CornerRadius(2.5.dp.toPx(), 2.5.dp.toPx()),
                alpha = 0.2f,
            )
            // Filled part proportional to the used space
            drawRoundRect(
                color = colorPrimary,
                size = Size(size.width * storage.spacePercent, size.height),
                cornerRadius = CornerRadius(2.5.dp.toPx(), 2.5.dp.toPx()),
            )
        }
    }
}
