/*
 * Turns each drag delta into a pixel offset clamped to 0..maxPx in the shared rawOffset. It then
 * reports the matching value in valueRange to the callback currently held in onValueChangeState.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.util.lerp
import kotlin.jvm.internal.Lambda

/** 拖动时更新偏移量，并把对应的值回调给 onValueChange。 */
class SliderDragOffsetLambda(
    private val rawOffset: MutableState<Float>,
    private val maxPx: Float,
    private val onValueChangeState: State<Function1<Float, Unit>>,
    private val valueRange: ClosedFloatingPointRange<Float>,
) : Lambda<Unit>(1), Function1<Float, Unit> {
  private val minPx = 0f;
  override fun invoke(delta: Float) {
    // With maxPx 200, offset 190 and delta 30, the offset clamps to 200, the fraction is 1 and
    // endInclusive is reported. A zero-width track always reports valueRange.start.
    rawOffset.value = (rawOffset.value + delta).coerceIn(minPx, maxPx)
    // 把像素偏移换算成 0..1 的比例，再映射到 valueRange
    onValueChangeState
        .value
        .invoke(
            lerp(
                valueRange.start,
                valueRange.endInclusive,
                (if (maxPx - minPx == 0f) 0f else (rawOffset.value - minPx) / (maxPx - minPx))
                    .coerceIn(0f, 1f)
            )
        );
  }
}
