/*
 * Maps each upstream navigation Rect in pixels to its height in dp, as (bottom - top) divided by
 * density; at density 3, a rect from 2274 to 2400 px emits 42.
 */
package com.veltanix.file.manager.explorer.base.ui

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NavHeightStateFlow(
    private val upstream: Flow<Rect>,
    private val density: Density,
) : Flow<Float> {

    override suspend fun collect(collector: FlowCollector<Float>) = upstream.collect { nav ->
        collector.emit(with(density) { (nav.bottom - nav.top).toDp().value })
    }
}
