package com.veltanix.file.manager.explorer.widget

import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SliderColors
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp

/*
 * The slider the video player's progress row calls. The first commit holds its parts (drag state
 * and scope, drag-offset, press, gesture-end and snap-to-tick handlers, semantics, value snapper,
 * value updater and the two call holders); what joins them is written here from those parts and
 * the caller: Slider, SliderBody, SliderValueSync and sliderSpringSpec. The track runs from 0 to
 * the full width in pixels, as the parts compute it.
 */

/** Spring with default damping and stiffness that carries the thumb to the nearest tick. */
internal val sliderSpringSpec: SpringSpec<Float> = SpringSpec()

@Composable
fun Slider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    trackHeight: Int,
    thumbRadius: Int,
    thumbPadding: Dp,
    onValueChangeFinished: (() -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: SliderColors = SliderDefaults.colors(),
) {
    val onValueChangeState = rememberUpdatedState(onValueChange)
    // steps inner ticks split the track into steps + 1 parts; 0 steps means no ticks.
    val tickFractions = remember(steps) {
        if (steps == 0) emptyList() else List(steps + 2) { it.toFloat() / (steps + 1) }
    }
    val coerced = value.coerceIn(valueRange.start, valueRange.endInclusive)
    BoxWithConstraints(
        modifier
            .semantics(properties = SliderSemantics(enabled, valueRange, steps, tickFractions, coerced, onValueChange))
            .focusable(enabled, interactionSource)
    ) {
        val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
        val maxPx = constraints.maxWidth.toFloat()
        val span = valueRange.endInclusive - valueRange.start
        val scaleToOffset: (Float) -> Float = { userValue ->
            lerp(0f, maxPx, if (span == 0f) 0f else ((userValue - valueRange.start) / span).coerceIn(0f, 1f))
        }
        val scope = rememberCoroutineScope()
        val rawOffset = remember { mutableStateOf(scaleToOffset(value)) }
        val draggableState = remember(maxPx, valueRange) {
            SliderDraggableState(SliderDragOffsetLambda(rawOffset, maxPx, onValueChangeState, valueRange))
        }
        SliderWrapper(scaleToOffset, valueRange, rawOffset, value)()
        val gestureEndAction = rememberUpdatedState<(Float) -> Unit>(
            TfSliderSnapToTickHandler(rawOffset, tickFractions, maxPx, scope, draggableState, onValueChangeFinished)
        )
        val press = if (enabled) {
            Modifier.pointerInput(draggableState, interactionSource, maxPx, isRtl) {
                SliderPressCoroutine(draggableState, interactionSource, gestureEndAction, isRtl, maxPx, rawOffset)
            }
        } else Modifier
        val drag = Modifier.draggable(
            state = draggableState,
            orientation = Orientation.Horizontal,
            enabled = enabled,
            interactionSource = interactionSource,
            startDragImmediately = draggableState.isDragging.value,
            onDragStopped = SliderGestureEndSuspend(gestureEndAction),
            reverseDirection = isRtl,
        )
        val fraction = if (span == 0f) 0f else (coerced - valueRange.start) / span
        // thumbPadding widens the touch area above and below the drawn track and thumb.
        SliderBodyWrapper(
            enabled, fraction, tickFractions, colors, maxPx, interactionSource,
            trackHeight.toFloat(), thumbRadius.toFloat(), press.then(drag).padding(vertical = thumbPadding)
        )()
    }
}

/**
 * Draws the inactive track over the whole width, the active track up to the thumb, the ticks and
 * the thumb, in the colours the SliderColors give for the enabled state.
 */
@Composable
fun SliderBody(
    enabled: Boolean,
    positionFraction: Float,
    tickFractions: List<Float>,
    colors: SliderColors,
    width: Float,
    interactionSource: MutableInteractionSource,
    trackHeight: Float,
    thumbRadius: Float,
    modifier: Modifier,
) {
    val inactiveTrack = colors.trackColor(enabled, false).value
    val activeTrack = colors.trackColor(enabled, true).value
    val inactiveTick = colors.tickColor(enabled, false).value
    val activeTick = colors.tickColor(enabled, true).value
    val thumb = colors.thumbColor(enabled).value
    Canvas(modifier.fillMaxWidth().height((thumbRadius * 2).dp)) {
        val rtl = layoutDirection == LayoutDirection.Rtl
        fun x(f: Float) = if (rtl) width - width * f else width * f
        val centerY = size.height / 2
        val trackPx = trackHeight.dp.toPx()
        drawLine(inactiveTrack, Offset(x(0f), centerY), Offset(x(1f), centerY), trackPx, StrokeCap.Round)
        drawLine(activeTrack, Offset(x(0f), centerY), Offset(x(positionFraction), centerY), trackPx, StrokeCap.Round)
        tickFractions.forEach { f ->
            drawCircle(if (f <= positionFraction) activeTick else inactiveTick, trackPx / 2, Offset(x(f), centerY))
        }
        drawCircle(thumb, thumbRadius.dp.toPx(), Offset(x(positionFraction), centerY))
    }
}

/**
 * Moves the thumb offset to an outside value change after each composition, unless the offset is
 * already within a thousandth of the range of it (SliderValueUpdater).
 */
@Composable
fun SliderValueSync(
    scaleToOffset: (Float) -> Float,
    valueRange: ClosedFloatingPointRange<Float>,
    valueState: MutableState<Float>,
    value: Float,
) {
    SideEffect(SliderValueUpdater(valueRange, scaleToOffset, value, valueState))
}
