/*
 * Callback that takes layout coordinates and discards them, for callers that track no position.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.ui.layout.LayoutCoordinates

object IgnoreLayoutCoordinates : Function1<LayoutCoordinates, Unit> {
    override fun invoke(coords: LayoutCoordinates) { /* intentionally blank */ }
}
