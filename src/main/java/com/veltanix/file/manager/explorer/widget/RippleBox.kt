package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.veltanix.file.manager.explorer.ui.theme.LocalColors

/**
 * Clickable box with a ripple in rippleColor (the theme's ripple colour by default). A specified
 * cornerRadius clips the ripple to that rounded shape; TfButton passes half the shorter side for a
 * round ripple. Written from its callers (TfButton, TfPrimaryButton, the permission prompts).
 */
@Composable
fun RippleBox(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = Dp.Unspecified,
    rippleColor: Color = LocalColors.current.rippleColor,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    val shaped = if (cornerRadius != Dp.Unspecified) modifier.clip(RoundedCornerShape(cornerRadius)) else modifier
    Box(
        modifier = shaped.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(bounded = true, color = rippleColor),
            enabled = enabled,
            onClickLabel = onClickLabel,
            onClick = onClick
        ),
        content = content
    )
}
