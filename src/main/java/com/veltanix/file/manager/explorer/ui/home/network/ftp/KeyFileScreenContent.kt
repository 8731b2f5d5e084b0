/*
 * Shows FtpScreen with forward and back actions built from the given screen.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun KeyFileScreenContent(screen: ChooseSshKeyFileScreen) {
    // Keyed on screen, so recomposition reuses both action objects until screen changes.
    val onForward = remember(screen) { OpenConnectionAction(screen) }
    val onBack = remember(screen) { NavigateBackAction(screen) }
    FtpScreen(
        navigateToCreateConnection = onForward,
        onBack = onBack
    )
}
