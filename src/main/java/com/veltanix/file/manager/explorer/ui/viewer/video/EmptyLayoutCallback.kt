/*
 * A shared layout callback that ignores the coordinates it receives and does nothing.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import androidx.compose.ui.layout.LayoutCoordinates

object EmptyLayoutCallback : (LayoutCoordinates) -> Unit {
    override fun invoke(coords: LayoutCoordinates) {

    }
}
