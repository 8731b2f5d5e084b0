/*
 * Hands the final drag value to whatever function gestureEndAction holds when the gesture ends.
 * The callback is read at that moment, and the scope argument is not used.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/** 拖动结束时把数值交给当前的 gestureEndAction。 */
class SliderGestureEndSuspend(
    private val gestureEndAction: State<Function1<Float, Unit>>,
) : suspend (CoroutineScope, Float) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, dragOffset: Float) {
    gestureEndAction.value.invoke(dragOffset)
  }
}
