/*
 * Turns drag gestures into pixel deltas for onDelta and exposes an observable flag that is true
 * while a drag runs. Drags pass through a mutex, and each uses the same shared scope that forwards
 * deltas to onDelta.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.coroutineScope

class SliderDraggableState(val onDelta: (Float) -> Unit) : DraggableState {
    val isDragging = mutableStateOf(value = false)
    private val dragScope = SliderDragScope(sliderState = this)
    private val mutatorMutex = MutatorMutex()

    /** A raw delta goes straight to onDelta, as DraggableState requires. */
    override fun dispatchRawDelta(delta: Float) {
        onDelta(delta)
    }
    override suspend fun drag(dragPriority: MutatePriority, block: suspend DragScope.() -> Unit) = coroutineScope {
        isDragging.value = true
        // Suspends until the block ends; a new drag of equal or higher priority cancels the one
        // running.
        mutatorMutex.mutateWith(dragScope, dragPriority, block)
        isDragging.value = false
    }
}
