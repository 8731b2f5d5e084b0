/*
 * Draws a fixed-size clickable box through RippleBox with a tinted drawable icon centered inside
 * it, and passes click, enabled state, accessibility label and ripple settings straight through.
 * TfIconButton is a square shorthand that maps one size onto both sides of TfButton and one icon
 * size onto both icon sides.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.min
import com.veltanix.file.manager.explorer.ui.theme.LocalColors

/**
 * The icon's width and height default to the button's own, so without iconWidth or iconHeight the
 * drawable fills the whole box; the tint and ripple defaults are read from LocalColors at the call
 * site.
 */
@Composable
fun TfButton(
    modifier: Modifier = Modifier,
    width: Dp,
    height: Dp,
    icon: Int,
    iconWidth: Dp = width,
    iconHeight: Dp = height,
    tint: Color = LocalColors.current.iconTint,
    rippleAsRound: Boolean = true,
    rippleColor: Color = LocalColors.current.rippleColor,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit = {},
) {
    RippleBox(
        modifier = modifier
            .width(width)
            .height(height),
        // A round ripple uses half of the shorter side as its radius
        cornerRadius = if (rippleAsRound) min(height, width) / 2 else Dp.Unspecified,
        rippleColor = rippleColor,
        enabled = enabled,
        onClickLabel = onClickLabel,
        onClick = onClick
    ) {
        // SrcIn keeps only the drawable's opaque shape and paints it in the tint color;
        // contentDescription is null, so the image is not announced by itself.
        Image(
            painter = painterResource(id = icon), contentDescription = null,
            modifier = Modifier
                .width(iconWidth)
                .height(iconHeight)
                .align(Alignment.Center),
            colorFilter = ColorFilter.tint(tint, BlendMode.SrcIn)
        )
        // Runs after the Image, so anything drawn here sits on top of the centered icon.
        content()
    }
}

/**
 * For example, size 48dp with iconSize 24dp gives a 48x48 box, a centered 24x24 icon and, when
 * round, a 24dp ripple corner radius.
 */
@Composable
fun TfIconButton(
    modifier: Modifier = Modifier,
    size: Dp,
    icon: Int,
    iconSize: Dp = size,
    tint: Color = LocalColors.current.iconTint,
    rippleAsRound: Boolean = true,
    rippleColor: Color = LocalColors.current.rippleColor,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit = {},
) =
    TfButton(
        modifier = modifier,
        width = size,
        height = size,
        icon = icon,
        iconWidth = iconSize,
        iconHeight = iconSize,
        tint = tint,
        rippleAsRound = rippleAsRound,
        enabled = enabled,
        onClickLabel = onClickLabel,
        onClick = onClick,
        rippleColor = rippleColor,
        content = content
    )
