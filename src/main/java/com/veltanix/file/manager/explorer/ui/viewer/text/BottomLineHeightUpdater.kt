package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize

/**
 * Stores the measured height of the bottom line in Dp.
 */
class BottomLineHeightUpdater(
    private val density: Density,
    private val bottomLineHeight: MutableState<Dp>
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        // Converts pixels to Dp at the current density; for example 96 px at density 2.0 gives 48
        // dp.
        bottomLineHeight.value = with(density) { size.height.toDp() }
    }
}
