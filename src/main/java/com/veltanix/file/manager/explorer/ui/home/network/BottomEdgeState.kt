package com.veltanix.file.manager.explorer.ui.home.network

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import com.veltanix.file.manager.explorer.base.ui.BottomEdgeStateFlow
import com.veltanix.file.manager.explorer.base.utils.BottomEdgeController
import com.veltanix.file.manager.explorer.base.utils.BottomEdgeController.BottomEdgeStatus

/**
 * The window's bottom edge (navigation bar and keyboard) in dp, from a BottomEdgeController on the
 * hosting activity's window. Outside an activity it stays IDLE.
 */
@Composable
fun rememberBottomEdgeState(): State<BottomEdgeStatus> {
    val activity = LocalContext.current as? Activity
    val density = LocalDensity.current
    val flow = remember(activity, density) {
        activity?.let { BottomEdgeStateFlow(BottomEdgeController(it.window).state, density) }
    }
    return flow?.collectAsState(BottomEdgeStatus.IDLE) ?: remember { androidx.compose.runtime.mutableStateOf(BottomEdgeStatus.IDLE) }
}

/** True while the keyboard takes up part of the bottom edge. */
val BottomEdgeStatus.isVisible: Boolean
    get() = imeHeightEnd > 0f
