package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

/**
 * Shows an 87 by 80 image above a text in a horizontally centered column, inside a box offset by
 * (0, -0.236) and drawn on backgroundColor. The image defaults to the empty-file icon, the text to
 * "empty" and the background to the theme background.
 */
@Composable
fun EmptyView(
    iconRes: Int = R.drawable.app_svg_icon_empty_file,
    contentText: String = stringResource(R.string.app_Empty_File),
    backgroundColor: Color = LocalColors.current.background,
) {
    Box(
        modifier = Modifier
            .background(backgroundColor, RectangleShape)
            .fillMaxSize()
            // Consumes clicks with a no-op handler
            .clickable {},
        contentAlignment = BiasAlignment(0.0f, -0.236f)
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(87.dp, 80.dp)
            )
            Text(
                text = contentText,
                modifier = Modifier.padding(top = 12.dp),
                color = LocalColors.current.font2,
                style = LocalTypography.current.textStyleHeadDisplay1
            )
        }
    }
}
