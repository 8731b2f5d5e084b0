/*
 * Builds primary buttons on RippleBox. TfPrimaryButton clips the box to rounded corners and fills
 * it with a color picked by enabled. It passes enabled, the click label, the click handler and the
 * content through. PrimaryTextButton calls it with a padded Text centered in the box. Color and
 * text style defaults are read from LocalColors and LocalTypography at composition.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

@Composable
fun TfPrimaryButton(
    modifier: Modifier = Modifier,
    cornerSize: Dp = 10.dp,
    buttonColor: Color = LocalColors.current.primary600,
    buttonDisableColor: Color = LocalColors.current.disabled,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    // A disabled button shows buttonDisableColor even when a custom buttonColor is passed.
    val safeButtonColor = if (enabled) buttonColor else buttonDisableColor
    // clip is applied before background, so the fill stays inside the rounded shape; with the
    // order swapped the background would paint square corners.
    RippleBox(
        modifier = modifier
            .clip(RoundedCornerShape(cornerSize))
            .background(safeButtonColor),
        // translucent white ripple
        rippleColor = Color(0x52FFFFFF),
        enabled = enabled,
        onClickLabel = onClickLabel,
        onClick = onClick,
        content = content
    )
}

@Composable
fun PrimaryTextButton(
    text: String,
    modifier: Modifier = Modifier,
    cornerSize: Dp = 10.dp,
    buttonColor: Color = LocalColors.current.primary600,
    buttonDisableColor: Color = LocalColors.current.disabled,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    onClick: () -> Unit,
    textStyle: TextStyle = LocalTypography.current.textStyleListHeadForm,
    textColor: Color = Color.White,
    textDisableColor: Color = LocalColors.current.font4,
    verticalPadding: Dp = 14.dp,
    horizontalPadding: Dp = 0.dp
) {
    // Text can call align because the content lambda runs in the BoxScope that TfPrimaryButton
    // passes on; its color switches to textDisableColor when enabled is false.
    TfPrimaryButton(
        modifier = modifier,
        cornerSize = cornerSize,
        buttonColor = buttonColor,
        buttonDisableColor = buttonDisableColor,
        enabled = enabled,
        onClickLabel = onClickLabel,
        onClick = onClick,
        content = {
            Text(
                text = text,
                modifier = Modifier
                    .padding(
                        horizontal = horizontalPadding,
                        vertical = verticalPadding
                    )
                    .align(Alignment.Center),
                color = if (enabled) textColor else textDisableColor,
                style = textStyle
            )
        }
    )
}
