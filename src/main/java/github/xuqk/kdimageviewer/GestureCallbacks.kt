// Replaces a missing part of the KDImageViewer library (github.xuqk, JitPack only): the gesture
// modifier the viewer puts on its canvas, the pointer loop telling taps, double taps, long presses,
// one-finger drags and two-finger zoom apart, and the animation to new bounds.
package github.xuqk.kdimageviewer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

/**
 * Feeds the pointer input of this node to [PointerInputCoroutine], which moves the draw bounds
 * through [onTransform]. Animations run in a scope that lives as long as the composition.
 */
internal fun Modifier.gestureCallbacks(
    onClick: (Offset) -> Unit,
    onLongPress: (Offset) -> Unit,
    readDrawBounds: () -> Rect,
    readInitialBounds: () -> Rect,
    readCanvasSize: () -> Size,
    onTransform: (Rect) -> Unit,
): Modifier = composed {
    val scope = rememberCoroutineScope()
    val selfConsume = remember { Ref.BooleanRef() }
    val flingJob = remember { Ref.ObjectRef<Job?>() }
    pointerInput(Unit) {
        PointerInputCoroutine(
            onLongPress, onClick, readDrawBounds, readInitialBounds, readCanvasSize,
            scope, onTransform, selfConsume, flingJob,
        )
    }
}

/**
 * One gesture at a time: the first press calls [onDown]; one finger past the touch slop calls
 * [onStartDrag] once and [onMove] for each move; two or more fingers call [onGesture] with the
 * centroid, pan, zoom and rotation of the event. When the last finger lifts, a drag reports its
 * velocity to [onVelocityCheck], and [onMoveEnd] runs. A press that did not move is a long press
 * once the long-press timeout passes, a double tap when a second press follows within the
 * double-tap timeout, and a click otherwise.
 */
internal suspend fun PointerInputScope.handlePointerEvents(
    onLongPress: (Offset) -> Unit,
    onClick: (Offset) -> Unit,
    onDown: () -> Unit,
    onMoveEnd: () -> Unit,
    onVelocityCheck: (Velocity) -> Unit,
    onDoubleClick: (Offset) -> Unit,
    onStartDrag: (Offset, Offset) -> Unit,
    onMove: (PointerInputChange, Offset) -> Unit,
    onGesture: (PointerEvent, Offset, Offset, Float, Float) -> Unit,
) {
    awaitEachGesture {
        val down = awaitFirstDown(requireUnconsumed = false)
        onDown()
        val tracker = VelocityTracker()
        tracker.addPosition(down.uptimeMillis, down.position)
        var dragging = false
        var multiTouch = false
        var longPressed = false
        var travelled = Offset.Zero
        var lastTime = down.uptimeMillis
        while (true) {
            val still = !dragging && !multiTouch && !longPressed
            val event = if (still) {
                val left = viewConfiguration.longPressTimeoutMillis - (lastTime - down.uptimeMillis)
                withTimeoutOrNull(left.coerceAtLeast(1L)) { awaitPointerEvent() }
            } else {
                awaitPointerEvent()
            }
            if (event == null) {
                longPressed = true
                onLongPress(down.position)
                continue
            }
            lastTime = event.changes.firstOrNull()?.uptimeMillis ?: lastTime
            val pressed = event.changes.filter { it.pressed }
            if (pressed.isEmpty()) break
            if (pressed.size > 1) {
                multiTouch = true
                val zoom = event.calculateZoom()
                val pan = event.calculatePan()
                if (zoom != 1f || pan != Offset.Zero) {
                    onGesture(event, event.calculateCentroid(), pan, zoom, event.calculateRotation())
                }
            } else if (!multiTouch) {
                val change = pressed.first()
                val delta = change.positionChange()
                if (!dragging) {
                    travelled += delta
                    if (travelled.getDistance() > viewConfiguration.touchSlop) {
                        dragging = true
                        onStartDrag(down.position, change.position)
                    }
                }
                if (dragging) {
                    tracker.addPosition(change.uptimeMillis, change.position)
                    onMove(change, delta)
                }
            }
        }
        if (dragging && !multiTouch) onVelocityCheck(tracker.calculateVelocity())
        onMoveEnd()
        if (!dragging && !multiTouch && !longPressed) {
            val second = withTimeoutOrNull(viewConfiguration.doubleTapTimeoutMillis) {
                awaitFirstDown(requireUnconsumed = false)
            }
            if (second == null) {
                onClick(down.position)
            } else {
                onDoubleClick(second.position)
                waitForUpOrCancellation()
            }
        }
    }
}

/** Animates the bounds from the current ones to [newBounds], sending each step to [changeBoundsTo]. */
internal suspend fun CoroutineScope.animateToBounds(
    currBounds: () -> Rect,
    newBounds: Rect,
    changeBoundsTo: (Rect) -> Unit,
) {
    Animatable(currBounds(), Rect.VectorConverter).animateTo(newBounds) {
        changeBoundsTo(value)
    }
}
