/*
 * Turns an accessibility progress request into a slider value. It clamps the request into
 * valueRange and, when steps is positive, snaps it to the nearest tick. It calls onValueChange
 * only when the result differs from coercedValue, and returns whether it did.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.ui.util.lerp

/** Resolves a requested slider value, snapping it to the nearest tick when steps are set. */
class SliderValueSnapper(
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val steps: Int,
    private val tickFractions: List<Float>,
    private val coercedValue: Float,
    private val onValueChange: (Float) -> Unit
) : (Float) -> Boolean {
    override fun invoke(value: Float): Boolean {
        var rawOffset = value.coerceIn(valueRange.start, valueRange.endInclusive)

        if (steps > 0) {
            // Each tick fraction is mapped onto the range by linear interpolation; for example,
            // fraction 0.5 over 0..10 gives 5.
            val tickValues = ArrayList<Float>(tickFractions.size)
            for (tickFraction in tickFractions) {
                tickValues.add(
                    lerp(
                        valueRange.start,
                        valueRange.endInclusive,
                        tickFraction
                    )
                )
            }
            val iterator = tickValues.iterator()
            var closestValue: Float? = if (iterator.hasNext()) iterator.next() else null
            val target = closestValue
            if (target != null) {
                if (iterator.hasNext()) {
                    var minDistance = Math.abs(target - rawOffset)
                    do {
                        val candidate = iterator.next()
                        val candidateDistance = Math.abs(candidate - rawOffset)
                        val index = candidate
                        // Only a strictly smaller distance replaces the current best, so on a tie
                        // the earlier tick wins.
                        if (minDistance.compareTo(candidateDistance) > 0) {
                            closestValue = index
                            minDistance = candidateDistance
                        }
                    } while (iterator.hasNext())
                }
            }
            // With an empty tick list, the clamped value is kept unchanged.
            rawOffset = closestValue ?: rawOffset
        }

        // The floats are compared exactly, so a value equal to coercedValue triggers no callback
        // and returns false.
        if (rawOffset != coercedValue) {
            onValueChange.invoke(rawOffset)
            return true
        }
        return false
    }
}
