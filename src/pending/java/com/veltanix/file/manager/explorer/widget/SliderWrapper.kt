package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

class SliderWrapper(
    private val scaleToOffset: (Float) -> Float,
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val valueState: MutableState<Float>,
    private val value: Float,
    private val changed: Int
) : kotlin.jvm.internal.Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * Replays SliderValueSync with the captured arguments. The Int parameter is unused, and bit 0
     * is set on the captured changed flags before passing them on.
     */
    override fun invoke(composer: Composer, ignored: Int) {
        SliderValueSync(
            /* scaleToOffset = */
            this.scaleToOffset,
            /* valueRange = */
            this.valueRange,
            /* valueState = */
            this.valueState,
            /* value = */
            this.value,
            /* composer = */
            composer,
            /* $changed = */
            changed or 1
        )
    }
}
