/*
 * Draws a round 56 dp edit button pinned to the bottom-end corner of the enclosing
 * box-with-constraints layout, and runs the callback passed in at construction when tapped. The
 * box scope is held because Content needs that scope's align modifier, which can only be used
 * inside the scope.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.widget.TfButton

internal class EditFabContent(
    private val boxScope: BoxWithConstraintsScope,
    private val onClickEdit: () -> Unit
) {
    @Composable
    fun Content(animatedVisibilityScope: AnimatedVisibilityScope) {
        TfButton(
            modifier = boxScope
                .run {
                    // Padding comes before clip and background, so the 16 dp margin stays outside
                    // the pale circle. RoundedCornerShape(50) means a 50 percent corner radius,
                    // which turns the square button into a circle.
                    Modifier
                        .padding(16.dp)
                        .clip(RoundedCornerShape(50))
                        .background(Color(0xFFCCE7FF))
                        .align(Alignment.BottomEnd)
                },
            width = 56.dp,
            height = 56.dp,
            icon = R.drawable.app_svg_edit_pen,
            iconWidth = 24.dp,
            iconHeight = 24.dp,
            tint = com.veltanix.file.manager.explorer.ui.theme.LocalColors.current.primary600,
            onClick = onClickEdit,
        )
    }
}
