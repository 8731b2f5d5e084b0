/*
 * Maps each upstream navigation Rect to its height in dp but reports 0 for thin bars; at density
 * 2, 48 px gives 24 dp and passes, while 40 px gives exactly 20 dp and emits 0.
 */
package com.veltanix.file.manager.explorer.base.ui

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NavPreferHeightStateFlow(
    private val upstream: Flow<Rect>,
    private val density: Density,
) : Flow<Float> {

    override suspend fun collect(collector: FlowCollector<Float>) = upstream.collect { nav ->
        val height = with(density) { (nav.bottom - nav.top).toDp().value }
        // Heights of 20dp or less are treated as no navigation bar
        collector.emit(if (height > 20f) height else 0F)
    }
}
