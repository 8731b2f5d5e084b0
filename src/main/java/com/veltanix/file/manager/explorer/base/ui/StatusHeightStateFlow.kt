/*
 * Converts each upstream integer pixel height to a dp value as a Float using the given Density; at
 * density 3, 72 px emits 24.
 */
package com.veltanix.file.manager.explorer.base.ui

import androidx.compose.ui.unit.Density
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StatusHeightStateFlow(
    private val upstream: Flow<Int>,
    private val density: Density,
) : Flow<Float> {

    override suspend fun collect(collector: FlowCollector<Float>) = upstream.collect { height ->
        collector.emit(with(density) { height.toDp().value })
    }
}
