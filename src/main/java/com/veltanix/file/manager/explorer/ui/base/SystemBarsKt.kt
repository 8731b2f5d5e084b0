/*
 * Composable wrapper that hands its bar settings straight to RootScaffold, with defaults taken
 * from LocalColors: status bar hidden, navigation bar shown, light bars and both masks on. The
 * content lambda runs in a BoxScope and receives the SystemBarSize paddings.
 */
package com.veltanix.file.manager.explorer.ui.base

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.veltanix.file.manager.explorer.base.ui.RootScaffold
import com.veltanix.file.manager.explorer.base.ui.SystemBarSize
import com.veltanix.file.manager.explorer.ui.theme.LocalColors

@Composable
fun SystemBars(
    background: Color = LocalColors.current.background,
    showStatusBar: Boolean = false,
    showNavBar: Boolean = true,
    statusBarColor: Color = LocalColors.current.backgroundGray,
    navBarColor: Color = LocalColors.current.background,
    lightStatusBar: Boolean = true,
    lightNavBar: Boolean = true,
    statusBarMask: Boolean = true,
    navBarMask: Boolean = true,
    content: @Composable BoxScope.(paddings: SystemBarSize) -> Unit,
) {
    // The arguments are positional, so their order must match RootScaffold's parameter order.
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
