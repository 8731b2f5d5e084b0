/*
 * Moves a slider thumb onto the closest tick once a gesture ends, routing the motion through
 * SliderDraggableState so each animated step goes through the same drag path as user input. Tick
 * fractions are mapped into pixels between 0 and maxPx, and the one nearest rawOffset wins. The
 * spring runs in the supplied scope, then onValueChangeFinished fires.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.util.lerp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

// Called when a drag gesture ends: animates the thumb to the nearest tick.
internal class TfSliderSnapToTickHandler(
    private val rawOffset: MutableState<Float>,
    private val tickFractions: List<Float>,
    private val maxPx: Float,
    private val scope: CoroutineScope,
    private val draggableState: SliderDraggableState,
    private val onValueChangeFinished: (() -> Unit)?,
) : Function1<Float, Unit> {

    private val minPx: Float = 0f

    override fun invoke(velocity: Float) {
        val current = this.rawOffset.value
        // Example: ticks 0, 0.5 and 1 with maxPx 200 map to 0, 100 and 200, so an offset of 130
        // picks 0.5.
        val nearest = this.tickFractions
            .minByOrNull { fraction ->
                abs(lerp(minPx, maxPx, fraction) - current)
            }
        // An empty tick list yields null, so the target stays at current and the early return
        // below is taken.
        val nearestPx = nearest?.let { lerp(minPx, maxPx, it) } ?: current

        if (current == nearestPx) {
            // When already on a tick, completion is reported only if no drag is still in progress.
            if (!this.draggableState.isDragging.value) {
                this.onValueChangeFinished?.invoke()
            }
            return
        }

        this.scope.launch {
            this@TfSliderSnapToTickHandler.draggableState.drag {
                var latestValue = current
                val animatable = Animatable(current)
                animatable.animateTo(nearestPx, sliderSpringSpec, velocity) {
                    // dragBy expects a delta, so latestValue holds the last applied value to turn
                    // each absolute animation frame into a step.
                    dragBy(value - latestValue)
                    latestValue = value
                }
            }
            this@TfSliderSnapToTickHandler.onValueChangeFinished?.invoke()
        }
    }
}
