/*
 * Thin Compose entry point that passes a view model, the create-connection callback and the back
 * callback straight to the shared ScanScreen.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.ui.home.network.ScanScreen

@Composable
fun FtpConnectScreen(
    vm: SftpConnectViewModel = viewModel(), navigateToCreateConnection: (Protocol, name: String?, host: String?, port: Int?) -> Unit, popupBackStack: () -> Unit
) {
    ScanScreen(vm, navigateToCreateConnection, popupBackStack)

}
