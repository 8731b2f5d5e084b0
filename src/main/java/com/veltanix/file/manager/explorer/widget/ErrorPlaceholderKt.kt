/*
 * Draws a full-screen error state: a fixed-size image with a caption below it, on a filled
 * background that absorbs taps. The image, caption and background can be overridden; by default
 * they come from app resources and the current theme locals.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.annotation.DrawableRes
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

/**
 * The defaults are read during composition, so the default caption and background follow the
 * current resources and theme.
 */
@Composable
fun ErrorPlaceholder(
    @DrawableRes imageResId: Int = R.drawable.app_svg_icon_connect_failed,
    text: String = stringResource(R.string.app_Connection_failed),
    backgroundColor: Color = LocalColors.current.background
) {
    // A vertical bias of -0.236 lifts the column above centre: its top sits at (1 - 0.236) / 2 =
    // 38.2% of the leftover height.
    Box(
        Modifier.background(backgroundColor)
            .fillMaxSize()
            // Empty click handler keeps touches from reaching what lies beneath
            .clickable(onClick = NoOpModifierAction),
        BiasAlignment(0f, -0.236f)
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The image has no content description and is drawn at 87 by 80 dp whatever the
            // drawable's own size.
            Image(
                painter = painterResource(id = imageResId),
                contentDescription = null,
                modifier = Modifier.size(87.dp, 80.dp)
            )
            Text(
                text = text,
                modifier = Modifier.padding(top = 12.dp),
                color = LocalColors.current.font2,
                style = LocalTypography.current.textStyleHeadDisplay1
            )
        }
    }
}
