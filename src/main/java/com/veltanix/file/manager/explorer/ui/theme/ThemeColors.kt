/*
 * Defines the single app palette, which LocalColors uses as its default and TFTheme copies.
 */
package com.veltanix.file.manager.explorer.ui.theme

import androidx.compose.ui.graphics.Color

object ThemeColors {
    /**
     * font1 to font4 reuse the RGB of commonBlack, with the alpha byte falling from FF through CC
     * and 99 to 66. rippleColor reuses the RGB of primary600 with a partial alpha byte.
     */
    val colors = TFColors(
        primary600 = Color(0xFF0285FE),
        primary60 = Color(0xFF67B6FE),
        primary100 = Color(0xFFCCE7FF),
        primary50 = Color(0xFFE6F3FF),
        secondary50 = Color(0x1A1F475A),

        commonBlack = Color(0xFF1F475A),
        error = Color(0xFFF87071),
        textColorHighlight = Color(0xFFCCE7FF),

        background = Color.White,
        backgroundGray = Color(0xFFF8FAFB),

        fileIconBackground = Color(0xFFF7F9FB),

        iconTint = Color(0xFF4C6C7B),
        disabled = Color(0xFFCCCDCE),

        divider = Color(0x1A000000),
        rippleColor = Color(0x290285FE),
        rippleColorForVideo = Color(0x4DFFFFFF),

        videoCoverColor = Color(0x8007202C),
        imageCoverColor = Color(0xCC07202C),

        font1 = Color(0xFF1F475A),
        font2 = Color(0xCC1F475A),
        font3 = Color(0x991F475A),
        font4 = Color(0x661F475A)
    )
}
