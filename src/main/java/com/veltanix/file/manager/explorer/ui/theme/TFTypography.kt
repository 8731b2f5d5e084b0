package com.veltanix.file.manager.explorer.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/**
 * Every style has a default, so TFTypography() yields the full set. No style sets fontWeight, so
 * the weight comes only from the font family. Sizes run from 24sp down to 10sp. Some styles share
 * size and family, like textStyleListHeadForm and TextMediumButton1 (16sp medium). They are
 * separate fields, so changing one leaves the other as it is.
 */
data class TFTypography(
    val textStyleTabHeadMainToolbar: TextStyle = TextStyle(
        fontSize = 24.sp,
        fontFamily = ThemeFonts.openSansBold
    ),
    val textStyleListHeadForm: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontFamily = ThemeFonts.openSansMedium
    ),
    val textStyleListHeadForm2: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontFamily = ThemeFonts.openSansMedium
    ),
    val textStyleHeadDisplay1: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontFamily = ThemeFonts.openSansSemiBold
    ),
    val textStyleHeadDisplay2: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontFamily = ThemeFonts.openSansSemiBold
    ),
    val textStyleHeadDisplay3: TextStyle = TextStyle(
        fontSize = 12.sp,
        fontFamily = ThemeFonts.openSansMedium
    ),
    val textStyleHeadInfo: TextStyle = TextStyle(
        fontSize = 18.sp,
        fontFamily = ThemeFonts.openSansBold
    ),
    val textStyleHeadToolbar: TextStyle = TextStyle(
        fontSize = 18.sp,
        fontFamily = ThemeFonts.openSansMedium
    ),
    val textStyleContent1: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontFamily = ThemeFonts.openSansRegular
    ),
    val textStyleContent2: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontFamily = ThemeFonts.openSansRegular
    ),
    val textStyleComment1: TextStyle = TextStyle(
        fontSize = 12.sp,
        fontFamily = ThemeFonts.openSansRegular
    ),
    val textStyleComment2: TextStyle = TextStyle(
        fontSize = 10.sp,
        fontFamily = ThemeFonts.openSansRegular
    ),

    val TextMediumButton1: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontFamily = ThemeFonts.openSansMedium
    ),
    val TextMediumButton2: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontFamily = ThemeFonts.openSansMedium
    ),
)
