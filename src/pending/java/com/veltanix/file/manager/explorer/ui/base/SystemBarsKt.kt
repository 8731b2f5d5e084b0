package com.veltanix.file.manager.explorer.ui.base

import androidx.compose.foundation.layout.g_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.veltanix.file.manager.explorer.base.ui.RootScaffold
import com.veltanix.file.manager.explorer.base.ui.SystemBarSize
import com.veltanix.file.manager.explorer.ui.theme.LocalTFColors

/**
 * Status bar hidden and nav bar shown by default; default colors are read from LocalTFColors.
 */
@Composable
fun SystemBars(
    background: Color = LocalTFColors.current.colorBackground,
    showStatusBar: Boolean = false,
    showNavBar: Boolean = true,
    statusBarColor: Color = LocalTFColors.current.colorBackgroundGray,
    navBarColor: Color = LocalTFColors.current.colorBackground,
    lightStatusBar: Boolean = true,
    lightNavBar: Boolean = true,
    statusBarMask: Boolean = true,
    navBarMask: Boolean = true,
    content: @Composable g_2.(paddings: SystemBarSize) -> Unit,
) {
    // Arguments are passed by position, so their order must match RootScaffold's parameters.
    RootScaffold(
        background,
        showStatusBar,
        showNavBar,
        statusBarColor,
        navBarColor,
        lightStatusBar,
        lightNavBar,
        statusBarMask,
        navBarMask,
        content
    )
}
