/*
 * Supplies typography, colors, a ripple indication, overscroll glow and screen size to content
 * through composition locals. The ripple and glow colors are read from the enclosing LocalColors,
 * before TFTheme provides its own colors.
 */
package com.veltanix.file.manager.explorer.ui.theme

import android.content.res.Configuration
import android.content.res.Resources
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.OverscrollConfiguration
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/**
 * These defaults apply only where no TFTheme encloses the reader, and there the screen size stays
 * Unspecified.
 */
val LocalTypography = staticCompositionLocalOf { TFTypography() }
val LocalColors = staticCompositionLocalOf { ThemeColors.colors }
val LocalScreenSize = staticCompositionLocalOf { ScreenSize(Dp.Unspecified, Dp.Unspecified) }

/**
 * The opt-in covers the experimental overscroll API, and darkTheme defaults to the night bits of
 * uiMode.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TFTheme(
    darkTheme: Boolean = LocalConfiguration.current.uiMode and
            Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES, content: @Composable () -> Unit
) {
    val glowColor = LocalColors.current.primary600

    val typography: TFTypography = remember {  TFTypography() }
    // The same palette is used in both modes; darkTheme only keys the remembered copy.
    val colors = remember(darkTheme) {
        val colors = ThemeColors.colors
        colors.copy()
    }

    // It is remembered without keys, so it keeps the glow color read on first composition.
    val overscrollConfiguration = remember { OverscrollConfiguration(
        glowColor = glowColor
    ) }

    // System metrics ignore any density override in the composition: 360 width dp at system
    // density 3 and local density 2 gives 540 dp.
    val resources = Resources.getSystem()
    val displayMetrics = resources.displayMetrics
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Screen size in dp of the system resources, scaled to the current composition density.
    val screenSize = remember(density) { ScreenSize(
        widthDp = Dp(configuration.screenWidthDp * displayMetrics.density / density.density),
        heightDp = Dp(configuration.screenHeightDp * displayMetrics.density / density.density)
    ) }

    // It is built on each composition, bounded to the component, with the default radius.
    val ripple = ripple(
        bounded = true,
        radius = Dp.Unspecified,
        color = LocalColors.current.rippleColor
    )

    CompositionLocalProvider(
        LocalTypography provides typography, LocalColors provides colors,
        LocalIndication provides ripple,
        LocalOverscrollConfiguration provides overscrollConfiguration,
        LocalScreenSize provides screenSize,
    ) { content() }
}
