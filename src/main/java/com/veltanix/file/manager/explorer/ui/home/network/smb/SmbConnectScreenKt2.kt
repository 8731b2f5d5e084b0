/*
 * Shows the SMB network scan by passing the scan view model and navigation callbacks straight to
 * the shared ScanScreen. By default the view model is obtained through viewModel().
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.ui.home.network.ScanScreen

@Composable
fun SmbScanScreen(
    vm: SmbConnectViewModel2 = viewModel(),
    navigateToCreateConnection:
        (protocol: Protocol, host: String, port: String, ftpCharset: Int?) -> Unit,
    popupBackStack: () -> Unit,
) {
    ScanScreen(
        vm = vm,
        navigateToCreateConnection = navigateToCreateConnection,
        popupBackStack = popupBackStack,
    )
}
