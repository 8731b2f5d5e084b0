/*
 * Lays out app content inside an area that reserves room for the system bars and sets the colour
 * and icon style of those bars. RootScaffold reads the status bar height and the navigation bar
 * bounds from rememberStatusBarHeight and rememberNavigationBarBounds, folds them into a
 * SystemBarSize handed to the content lambda, and places coloured spacers where the bars sit. The
 * navigation spacer goes at the side when the bar's bounds are taller than wide, and at the bottom
 * when they are wider than tall and more than 20 high. The spacers query the same sizes again
 * themselves. On versions that cannot set light bar icons, the bar colours get a translucent black
 * overlay.
 */
package com.veltanix.file.manager.explorer.base.ui

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowInsetsControllerCompat

@Composable
fun RootScaffold(
    background: Color = Color.Transparent,
    showStatusBar: Boolean = false,
    showNavBar: Boolean = false,
    statusBarColor: Color = Color.Transparent,
    navBarColor: Color = Color.Transparent,
    lightStatusBar: Boolean = true,
    lightNavBar: Boolean = true,
    statusBarMask: Boolean = true,
    navBarMask: Boolean = true,
    content: @Composable BoxScope.(padding: SystemBarSize) -> Unit,
) {
    val currentContext = LocalContext.current
    // The safe cast yields null when the context is not itself an Activity, and then both
    // appearance effects below do nothing.
    val window = (currentContext as? Activity)?.window
    val statusSize = rememberStatusBarHeight()
    val navSize = rememberNavigationBarBounds()

    // The sizes are recomputed only when either measured value changes. Example: bounds left 0,
    // right 392, top 0, bottom 48 give navHeight 48 and navWidth 392, so the preferred thickness
    // is 48. A 16-high gesture bar gives 0.
    val systemBarSize by remember(statusSize.value, navSize.value) {
        val navBounds = navSize.value
        val navHeight = navBounds.bottom.value - navBounds.top.value
        val navWidth = navBounds.right.value - navBounds.left.value
        // Thickness of the navigation bar: its height at the bottom, its width at the side; zero when too thin
        val navPreferHeight = if (navHeight < navWidth) {
            if (navHeight > 20.0F) navHeight else 0.0F
        } else {
            if (navWidth > 20.0F) navWidth else 0.0F
        }
        // The third argument is always the raw bounds height, even for a side bar, unlike the
        // preferred thickness.
        mutableStateOf(SystemBarSize(statusSize.value, navBounds, navHeight, navPreferHeight))
    }

    // 状态栏
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // The effect is keyed on the window and the flag, so toggling lightStatusBar sets the icon
        // appearance again.
        LaunchedEffect(window, lightStatusBar) {
            if (window != null) {
                val decorView = window.decorView
                val winCtrl = WindowInsetsControllerCompat(window, decorView)
                winCtrl.isAppearanceLightStatusBars = lightStatusBar
            }
        }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        LaunchedEffect(window, lightNavBar) {
            if (window != null) {
                val decorView = window.decorView
                val windowCtr = WindowInsetsControllerCompat(window, decorView)
                windowCtr.isAppearanceLightNavigationBars = lightNavBar
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(background),
    ) {
        Column {
            if (showStatusBar) StatusBarSpacer(statusBarColor = statusBarColor)
            // weight(1f) gives this row all the column height left after the status spacer, and
            // the inner box takes the width not used by a side spacer.
            Row(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .weight(1f)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .weight(1f)
                ) {
                    content(systemBarSize)
                }
                if (showNavBar) {
                    val navBounds = navSize.value
                    // A bar narrower than it is tall is treated as a side bar, for example in
                    // landscape. Equal width and height shows neither spacer.
                    if (navBounds.right.value - navBounds.left.value < navBounds.bottom.value - navBounds.top.value) {
                        NavBarSideSpacer(navBarColor = navBarColor)
                    }
                }
            }
            if (showNavBar) {
                val navBounds = navSize.value
                // Bottom bars no more than 20 high, such as gesture handles, get no spacer, which
                // matches the zero thickness computed above.
                if (navBounds.right.value - navBounds.left.value > navBounds.bottom.value - navBounds.top.value && navBounds.bottom.value - navBounds.top.value > 20.0F) {
                    NavBarSpacer(navBarColor = navBarColor)
                }
            }
        }

        // Translucent masks behind the system bars on versions without light bar icons
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && statusBarMask) Box(
            modifier = Modifier
                .background(Color(0x4B000000), RectangleShape)
                .fillMaxWidth()
                .height(height = statusSize.value.dp)
        )
        // The mask is declared after the column, so it draws over the content. It is sized to the
        // navigation bounds and pinned to the bottom centre.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && navBarMask) {
            val navBounds = navSize.value
            Box(
                modifier = Modifier
                    .background(Color(0x4B000000), RectangleShape)
                    .width(width = (navBounds.right.value - navBounds.left.value).dp)
                    .height(height = (navBounds.bottom.value - navBounds.top.value).dp)
                    .align(alignment = Alignment.BottomCenter)
            )
        }
    }
}

/**
 * Fills the width at the navigation bar's bounds height. Below API 26 the translucent black is
 * composited over navBarColor so the colour matches the mask.
 */
@Composable
fun NavBarSpacer(navBarColor: Color) {
    val navBounds = rememberNavigationBarBounds().value
    Box(
        modifier = Modifier
            .fillMaxWidth(1f)
            .height((navBounds.bottom.value - navBounds.top.value).dp)
            .background(
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) Color(
                    ColorUtils.compositeColors(0x4B000000, navBarColor.toArgb())
                ) else navBarColor
            ),
    )
}

/**
 * The spacer is as tall as the status bar. Below API 23 the colour is darkened the same way, since
 * light status icons cannot be set there.
 */
@Composable
fun StatusBarSpacer(statusBarColor: Color) {
    val statusHeight = rememberStatusBarHeight().value
    Box(
        modifier = Modifier
            .fillMaxWidth(1f)
            .height(statusHeight.dp)
            .background(
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) Color(
                    ColorUtils.compositeColors(0x4B000000, statusBarColor.toArgb())
                ) else statusBarColor
            ),
    )
}

/**
 * Fills the height at the navigation bar's bounds width. The colour rule below API 26 is the same
 * as for the bottom spacer.
 */
@Composable
fun NavBarSideSpacer(navBarColor: Color) {
    val navBounds = rememberNavigationBarBounds().value
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width((navBounds.right.value - navBounds.left.value).dp)
            .background(
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) Color(
                    ColorUtils.compositeColors(0x4B000000, navBarColor.toArgb())
                ) else navBarColor
            ),
    )
}
