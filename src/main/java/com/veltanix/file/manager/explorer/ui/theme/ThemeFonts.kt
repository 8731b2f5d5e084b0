/*
 * Builds four font families, each from a single bundled Open Sans resource, and TFTypography draws
 * every text style from these families.
 */
package com.veltanix.file.manager.explorer.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.veltanix.file.manager.explorer.R

object ThemeFonts {

    val openSansRegular = FontFamily(
        Font(R.font.open_sans_regular)
    )
    val openSansMedium = FontFamily(
        Font(R.font.open_sans_medium)
    )
    val openSansSemiBold = FontFamily(
        Font(R.font.open_sans_semi_bold)
    )
    val openSansBold = FontFamily(
        Font(R.font.open_sans_bold)
    )

}
