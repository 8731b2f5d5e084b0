/*
 * Captures the four arguments of a SliderValueSync call so invoking the instance repeats that same
 * composable call; the fields are fixed at construction, so different values need a new instance.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class SliderWrapper(
    private val scaleToOffset: (Float) -> Float,
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val valueState: MutableState<Float>,
    private val value: Float,
) {
    /**
     * Calls SliderValueSync again with the captured arguments.
     */
    @Composable
    operator fun invoke() {
        SliderValueSync(
            /* scaleToOffset = */
            this.scaleToOffset,
            /* valueRange = */
            this.valueRange,
            /* valueState = */
            this.valueState,
            /* value = */
            this.value,
        )
    }
}
