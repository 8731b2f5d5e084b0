package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.ui.layout.o_2

/**
 * Discards the coordinates it receives; it is stateless, so it can be shared.
 */
object IgnoreLayoutCoordinates : Function1<o_2, Unit> {
    override fun invoke(coords: o_2) { /* intentionally blank */ }
}
