/*
 * Handles presses on a slider. On each press it drags the thumb straight to the touch point and
 * emits a Press interaction. It then waits for the pointer to lift, calls the gesture-end action
 * and emits Release or Cancel.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import java.util.concurrent.CancellationException

suspend fun PointerInputScope.SliderPressCoroutine(
    draggableState: DraggableState,
    interactionSource: MutableInteractionSource,
    gestureEndAction: State<(Float) -> Unit>,
    isRtl: Boolean,
    maxPx: Float,
    rawOffset: State<Float>
) {
    detectTapGestures(onPress = { offset ->
        draggableState.drag(MutatePriority.UserInput) {
            // This mirrors the touch x in RTL and drags by its difference from rawOffset. For
            // example, in RTL with maxPx 300, x 100 and rawOffset 50, the call is dragBy(150).
            dragBy(
                (if (isRtl) maxPx - offset.x else offset.x) -
                        rawOffset.value
            )
        }
        val press = PressInteraction.Press(offset)
        interactionSource.emit(press)
        val interaction = try {
            val released = tryAwaitRelease()
            // Runs with 0f whether the pointer was released or the press was cancelled.
            gestureEndAction.value.invoke(0f)
            if (released) {
                PressInteraction.Release(press)
            } else {
                PressInteraction.Cancel(press)
            }
        } catch (e: CancellationException) {
            // Coroutine cancellation still yields a Cancel, so the emitted Press gets a matching
            // end interaction.
            PressInteraction.Cancel(press)
        }
        interactionSource.emit(interaction)
    })
}
