/*
 * Works out, as a Dp-returning function, how far content sits above the bottom edge, removing the
 * navigation bar height when it is known.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.base.ui.SystemBarSize
import com.veltanix.file.manager.explorer.base.utils.BottomEdgeController

class BottomEdgeOffsetProvider(
    private val systemBarSize: SystemBarSize,
    private val bottomEdgeState: State<BottomEdgeController.BottomEdgeStatus>,
) : () -> Dp {

    override fun invoke(): Dp {
        // With a nonzero nav height the overlap is clamped, e.g. edge 300 and nav 48 give 252,
        // while edge 30 gives 0.
        val offset = if (systemBarSize.navPreferDpHeight != 0f) {
            (bottomEdgeState.value.currBottomEdgeHeight
                    - systemBarSize.navPreferDpHeight).coerceAtLeast(0f)
        } else {
            bottomEdgeState.value.currBottomEdgeHeight
        }
        return offset.dp
    }
}
