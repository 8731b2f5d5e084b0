/*
 * A tap handler that ignores the offset and flips the view model's controlsVisibleFlow boolean on
 * each tap.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import androidx.compose.ui.geometry.Offset

internal class TapToggle(private val fragment: ImageViewerFragment) : (Offset) -> kotlin.Unit {
    override fun invoke(p1: Offset) {
        fragment.viewModel.controlsVisibleFlow.value = !fragment.viewModel.controlsVisibleFlow.value
    }
}
