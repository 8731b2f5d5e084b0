/*
 * Draws a bottom action bar of icon buttons for share, info and, when writable, delete. Each
 * button calls its own callback on click. The row spans the full width and is raised by a bottom
 * inset read from navPreferHeight. Equal weights split the width among the cells that are shown.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors

@Composable
internal fun BottomMenuContent(
    navPreferHeight: State<Float>,
    onClickShare: () -> Unit,
    onClickInfo: () -> Unit,
    writable: Boolean,
    onClickDelete: () -> Unit
) {
    // The row reads navPreferHeight.value during composition, so the padding follows later changes
    // to that state. The float is used directly as dp, so 48f gives 48.dp of space below the
    // icons.
    Row(
        modifier = Modifier
            .background(
                LocalColors.current.background
            )
            .fillMaxWidth()
            .padding(bottom = navPreferHeight.value.dp)
    ) {
        // Each cell takes weight 1 with fill, so the shown cells share the width equally. On a
        // 360dp row that is 120dp each with delete and 180dp each without it.
        Box(
            modifier = Modifier
                .weight(1f, true)
                .height(52.dp)
                .clickable { onClickShare() },
            contentAlignment = Alignment.Center
        ) {
            // No content description is set. The SrcIn tint keeps the icon's shape and paints its
            // pixels gray.
            Image(
                painterResource(R.drawable.app_svg_menu_bottom_share), null,
                modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(Color.Gray, BlendMode.SrcIn)
            )
        }
        Box(
            modifier = Modifier
                .weight(1f, true)
                .height(52.dp)
                .clickable { onClickInfo() },
            contentAlignment = Alignment.Center
        ) {
            Image(
                painterResource(R.drawable.app_svg_menu_bottom_info), null,
                modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(Color.Gray, BlendMode.SrcIn)
            )
        }
        // Without write access the delete cell is left out entirely rather than disabled, so the
        // share and info cells widen to fill the row.
        if (writable) {
            Box(
                modifier = Modifier
                    .weight(1f, true)
                    .height(52.dp)
                    .clickable { onClickDelete() },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painterResource(R.drawable.app_svg_menu_bottom_delete), null,
                    modifier = Modifier.size(24.dp),
                    colorFilter = ColorFilter.tint(Color.Gray, BlendMode.SrcIn)
                )

            }
        }
    }
}
