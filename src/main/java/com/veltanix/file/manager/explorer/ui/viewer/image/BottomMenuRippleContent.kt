/*
 * Wraps BottomMenuContent so clicks in its cells show a bounded, translucent white ripple. Every
 * argument passes through unchanged.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import androidx.compose.foundation.LocalIndication
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

@Composable
internal fun BottomMenuRippleContent(
    navPreferHeight: State<Float>,
    onClickShare: () -> Unit,
    onClickInfo: () -> Unit,
    writable: Boolean,
    onClickDelete: () -> Unit
) {
    // clickable takes its indication from LocalIndication, so this ripple applies only inside this
    // subtree. The unspecified radius lets the ripple size follow each cell's bounds.
    CompositionLocalProvider(
        LocalIndication provides ripple(
            bounded = true,
            radius = Dp.Unspecified,
            color = Color(0x4DFFFFFF)
        ),
    ) {
        BottomMenuContent(
            navPreferHeight, onClickShare, onClickInfo, writable, onClickDelete
        )
    }
}
