/*
 * Adapts each drag step from a DragScope into the owning slider state's onDelta callback.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.gestures.DragScope

class SliderDragScope(private val sliderState : SliderDraggableState) : DragScope{
    override fun dragBy(pixels: Float) {
        sliderState.onDelta(pixels)
    }
}
