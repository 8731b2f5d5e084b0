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
 * Drawable size defaults to the button size, so the icon fills the button unless a smaller size is
 * passed; it is always centred.
 */
@Composable
fun TfButton(
    modifier: Modifier = Modifier,
    buttonWidth: Dp,
    buttonHeight: Dp,
    icon: Int,
    drawableWidth: Dp = buttonWidth,
    drawableHeight: Dp = buttonHeight,
    drawableTintColor: Color = LocalColors.current.iconTint,
    rippleAsRound: Boolean = true,
    rippleColor: Color = LocalColors.current.rippleColor,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit = {},
) {
    RippleBox(
        modifier = modifier
            .width(buttonWidth)
            .height(buttonHeight),
        // A round ripple uses half of the shorter side as its radius
        cornerRadius = if (rippleAsRound) min(buttonHeight, buttonWidth) / 2 else Dp.Unspecified,
        rippleColor = rippleColor,
        enabled = enabled,
        onClickLabel = onClickLabel,
        onClick = onClick
    ) {
        // SrcIn keeps only the drawable's shape and paints it entirely in the tint color. No
        // content description is set, so the icon gives no label of its own.
        Image(
            painter = painterResource(id = icon), contentDescription = null,
            modifier = Modifier
                .width(drawableWidth)
                .height(drawableHeight)
                .align(Alignment.Center),
            colorFilter = ColorFilter.tint(drawableTintColor, BlendMode.SrcIn)
        )
        // Composed after the image, so anything passed here is drawn over the icon.
        content()
    }
}

/**
 * Square variant with one size for both sides, so a round ripple is a full circle: 48.dp gives a
 * 24.dp radius.
 */
@Composable
fun TfIconButton(
    modifier: Modifier = Modifier,
    buttonSize: Dp,
    icon: Int,
    drawableSize: Dp = buttonSize,
    drawableTintColor: Color = LocalColors.current.iconTint,
    rippleAsRound: Boolean = true,
    rippleColor: Color = LocalColors.current.rippleColor,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit = {},
) =
    TfButton(
        modifier = modifier,
        buttonWidth = buttonSize,
        buttonHeight = buttonSize,
        icon = icon,
        drawableWidth = drawableSize,
        drawableHeight = drawableSize,
        drawableTintColor = drawableTintColor,
        rippleAsRound = rippleAsRound,
        enabled = enabled,
        onClickLabel = onClickLabel,
        onClick = onClick,
        rippleColor = rippleColor,
        content = content
    )
