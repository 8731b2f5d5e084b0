/*
 * Flow adapter that re-emits each upstream BottomEdgeStatus with its five height fields converted
 * from pixels to dp values using the given Density, while the start and end frames and the running
 * flag pass through unchanged.
 */
package com.veltanix.file.manager.explorer.base.ui

import androidx.compose.ui.unit.Density
import com.veltanix.file.manager.explorer.base.utils.BottomEdgeController.BottomEdgeStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BottomEdgeStateFlow(
    private val upstream: Flow<BottomEdgeStatus>,
    private val density: Density,
) : Flow<BottomEdgeStatus> {

    /**
     * The conversion runs per element in the collector's coroutine; nothing is cached, so each new
     * collection collects the upstream again.
     */
    override suspend fun collect(collector: FlowCollector<BottomEdgeStatus>) = upstream.collect { edge ->
        collector.emit(
            with(density) {
                // Example: at density 2.75, a navHeightStart of 66 px becomes 24 dp.
                BottomEdgeStatus(
                    navHeightStart = edge.navHeightStart.toDp().value,
                    imeHeightStart = edge.imeHeightStart.toDp().value,
                    navHeightEnd = edge.navHeightEnd.toDp().value,
                    imeHeightEnd = edge.imeHeightEnd.toDp().value,
                    currBottomEdgeHeight = edge.currBottomEdgeHeight.toDp().value,
                    startFrame = edge.startFrame,
                    endFrame = edge.endFrame,
                    running = edge.running
                )
            }
        )
    }
}
