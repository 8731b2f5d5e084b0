/*
 * Publishes the laid-out element's vertical window bounds to layoutFlow as left, top, right and
 * bottom, with fixed horizontal edges.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

class PopupBoundsUpdater(
    private val vm: VideoPlayerViewModel
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coords: LayoutCoordinates) {
        vm.layoutFlow.value = IntArray(4).apply {
            val bounds = coords.boundsInWindow()
            this[0] = 0
            // Float bounds are truncated, so top 120.7 and bottom 300.2 give [0, 120, 400, 300].
            this[1] = bounds.top.toInt()
            this[2] = 400
            this[3] = bounds.bottom.toInt()
        }
    }
}
