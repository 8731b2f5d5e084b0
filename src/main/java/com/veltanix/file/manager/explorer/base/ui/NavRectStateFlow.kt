/*
 * Re-emits each upstream Rect with all four edges divided by density, turning pixel coordinates
 * into dp values while keeping the Rect type.
 */
package com.veltanix.file.manager.explorer.base.ui

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NavRectStateFlow(
    private val upstream: Flow<Rect>,
    private val density: Density,
) : Flow<Rect> {

    override suspend fun collect(collector: FlowCollector<Rect>) = upstream.collect { nav ->
        collector.emit(
            with(density) {
                // Example: at density 2, Rect(0, 2200, 1080, 2340) becomes Rect(0, 1100, 540,
                // 1170).
                Rect(
                    left = nav.left.toDp().value,
                    top = nav.top.toDp().value,
                    right = nav.right.toDp().value,
                    bottom = nav.bottom.toDp().value
                )
            }
        )
    }
}
