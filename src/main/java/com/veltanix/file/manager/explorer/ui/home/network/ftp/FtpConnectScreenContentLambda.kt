/*
 * Keeps a modifier, the connect view model and navigation callbacks, and draws FtpSettingsForm
 * from them whenever content() is called inside composition.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Recompose callback that re-invokes FtpSettingsForm with the captured arguments.
 */
class FtpConnectScreenContentLambda(
    private val modifier: Modifier,
    private val vm: FtpConnectViewModel,
    private val navigateToFileBrowser: (String) -> Unit,
    private val navigateToChooseSsh: () -> Unit,
    private val changed: Int,
    private val defaultBits: Int
) {
    @Composable
    fun content() {
        // The form receives the modifier, the view model and navigateToFileBrowser as its
        // onConnect handler.
        FtpSettingsForm(
            modifier = modifier,
            viewModel = vm,
            onConnect = navigateToFileBrowser,
        )
    }
}
