/*
 * Shows the FTP network scan screen by delegating to the shared ScanScreen with an FtpViewModel.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.ui.home.network.ScanScreen

/**
 * Compose implementation of the Ftp Screen
 */
@Composable
fun FtpScreen(
    viewModel: FtpViewModel = viewModel(),
    navigateToCreateConnection: (Protocol, String, String, Int?) -> Unit,
    onBack: () -> Unit
) {
    // onBack is passed as popupBackStack; the default view model comes from the nearest
    // ViewModelStoreOwner.
    ScanScreen(
        vm = viewModel,
        navigateToCreateConnection = navigateToCreateConnection,
        popupBackStack = onBack
    )
}
