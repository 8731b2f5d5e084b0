/*
 * Publishes the node's window top and bottom to insetsFlow, truncated to Int, with 0 and
 * Int.MAX_VALUE fixed in the first and third slots.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

internal class LayoutBoundsUpdater(private val vm: AudioPlayerViewModel) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(it: LayoutCoordinates): Unit {
        vm.insetsFlow.value = intArrayOf(
            0,
            it.boundsInWindow().top.toInt(),
            Int.MAX_VALUE,
            it.boundsInWindow().bottom.toInt()
        )
    }
}
