/*
 * Maps a value from a float range onto a pixel offset between 0 and maxPx, so it can be passed
 * directly as a (Float) -> Float function.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.ui.util.lerp

class MarqueeOffsetMapper(
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val maxPx: Float,
) : (Float) -> Float {

    private val minPx: Float = 0F
    override fun invoke(value: Float): Float {
        val start = valueRange.start
        val end = valueRange.endInclusive
        val range = end - start
        // Position of the value inside the range, clamped to 0..1
        val fraction = (if (range == 0f) 0f else (value - start) / range).coerceIn(0f, 1f)
        return lerp(minPx, maxPx, fraction)
    }
}
