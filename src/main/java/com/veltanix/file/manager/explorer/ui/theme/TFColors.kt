/*
 * Holds the named color set that the theme hands out: ThemeColors builds the shared instance, and
 * TFTheme provides a copy of it through LocalColors.
 */
package com.veltanix.file.manager.explorer.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * No field has a default, so every color must be passed in.
 */
data class TFColors(
    val primary600: Color,
    val primary60: Color,
    val primary100: Color,
    val primary50: Color,
    val secondary50: Color,
    val commonBlack: Color,
    val error: Color,
    val textColorHighlight: Color,
    val background: Color,
    val backgroundGray: Color,
    val fileIconBackground: Color,
    val iconTint: Color,
    val disabled: Color,
    val divider: Color,
    val rippleColor: Color,
    val rippleColorForVideo: Color,
    val videoCoverColor: Color,
    val imageCoverColor: Color,
    val font1: Color,
    val font2: Color,
    val font3: Color,
    val font4: Color
)
