package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.ui.layout.LayoutCoordinates

internal class LayoutBoundsUpdater(private val vm: AudioPlayerViewModel) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(it: LayoutCoordinates): Unit {
        // Horizontal range is fixed at 0 to Int.MAX_VALUE; only the second and fourth entries
        // follow the coordinates.
        vm.layoutBounds.value = intArrayOf(
            0,
            androidx.compose.animation.core.k0_2.D(it).b.toInt(),
            Int.MAX_VALUE,
            androidx.compose.animation.core.k0_2.D(it).d.toInt()
        )
    }
}
