package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.MutableState

class SliderValueUpdater(
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val scaleToOffset: (Float) -> Float,
    private val value: Float,
    private val valueState: MutableState<Float>
) : kotlin.jvm.internal.Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Example: range 0f..100f gives tolerance 0.1f, so moving from 50.0 to 50.05 is ignored.
        val tolerance = (valueRange.endInclusive - valueRange.start) / 1000
        val offset = scaleToOffset(value)
        // only update when the offset moved by more than a thousandth of the range
        if (Math.abs(offset - valueState.value) > tolerance) {
            valueState.value = offset
        }
    }
}
