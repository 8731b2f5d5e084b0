/*
 * Draws a full-width bar of three equal icon buttons on the theme background. A tap only calls the
 * lambda paired with that icon, so the transforms and their on/off state stay with the caller.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors

/**
 * The row of zoom, flip-horizontal and flip-vertical buttons ImageViewerActivity puts above the
 * bottom menu; each toggles its transform of the shown page.
 */
@Composable
internal fun BottomMenuContent(
    onToggleLarge: () -> Unit,
    onToggleFlipH: () -> Unit,
    onToggleFlipV: () -> Unit
) {
    Row(
        modifier = Modifier
            .background(LocalColors.current.background)
            .fillMaxWidth()
    ) {
        // The list order is the on-screen order: zoom, then horizontal flip, then vertical flip.
        for ((icon, onClick) in listOf(
            R.drawable.app_svg_image_zoom to onToggleLarge,
            R.drawable.app_svg_image_flip_horizontal to onToggleFlipH,
            R.drawable.app_svg_image_flip_vertical to onToggleFlipV,
        )) {
            // weight(1f, true) makes the three cells split the width evenly, and the whole 44 dp
            // cell takes the tap, not just the 24 dp icon.
            Box(
                modifier = Modifier
                    .weight(1f, true)
                    .height(44.dp)
                    .clickable { onClick() },
                contentAlignment = Alignment.Center
            ) {
                // A null content description leaves the icons unlabelled for accessibility
                // services.
                Image(painterResource(icon), null, modifier = Modifier.size(24.dp))
            }
        }
    }
}
