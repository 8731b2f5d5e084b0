package com.veltanix.file.manager.explorer.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A drawable shown at [dimensionSize] square, tinted with [tint] when one is given (the drawable's
 * own colours otherwise).
 */
@Composable
fun SquareIcon(
    @DrawableRes iconResId: Int,
    dimensionSize: Dp = 24.dp,
    modifier: Modifier = Modifier,
    tint: Color? = null,
) {
    Image(
        painter = painterResource(id = iconResId),
        contentDescription = null,
        modifier = modifier.size(dimensionSize),
        colorFilter = tint?.let { ColorFilter.tint(it) },
    )
}
