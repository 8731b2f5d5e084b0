/*
 * Shows scan results from a LocalNetServiceScanViewModel as a scrolling list under a toolbar, with
 * two dialogs driven by the view model's state. While isScanning is true, a progress dialog is
 * shown. Its trailing action stops the scan and, if nothing was found, returns to the previous
 * screen. When noServiceFound becomes true, a second dialog offers only the way back. All state is
 * read from and written to the view model directly, so this screen and startScan share scanJob and
 * both flags.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.base.SystemBars
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.widget.toolbar.toolbar

@Composable
fun ScanScreen(
    vm: LocalNetServiceScanViewModel,
    navigateToCreateConnection: (protocol: Protocol, name: String, host: String, port: Int?) -> Unit,
    popupBackStack: () -> Unit
) {
    SystemBars {
        Column(modifier = Modifier.fillMaxSize()) {
            toolbar(
                title = stringResource(R.string.app_Scan_results),
                iconRes = R.drawable.app_svg_close,
                topSpace = it.statusDpHeight,
            )
            Column(modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())) {
                // Reading the snapshot list during composition subscribes this screen to it, so
                // each service the scanner adds recomposes the rows.
                for ((index, item) in vm.foundServices.withIndex()) {
                    NetworkHostItem(
                        protocol = item.protocol,
                        hostName = item.hostName,
                        host = item.host,
                        false,
                        false,
                        onClick = remember(navigateToCreateConnection, item) {
                            NavigateToConnectionAction(navigateToCreateConnection, item)
                        },
                    )
                    // Dividers go only between rows. With 3 services, index 0 and index 1 each get
                    // one, but index 2 does not.
                    if (index < vm.foundServices.size - 1) {
                        Spacer(
                            modifier = Modifier
                                .padding(start = 68.dp)
                                .background(LocalColors.current.divider)
                                .height(0.5.dp)
                                .fillMaxWidth()
                        )
                    }
                }
            }
        }
    }

    // Visible while isScanning is true. This dialog passes an animation asset path where the
    // empty-result dialog passes null.
    TfAlertDialog(
        vm.isScanning.value,
        stringResource(R.string.app_Scanning_service),
        stringResource(R.string.app_Please_be_patient),
        null,
        "lottie/net_server_scanning.json",
        false,
        false,
    ) {
        // Hides the dialog first, then cancels the running scan and drops its handle.
        vm.isScanning.value = false
        vm.scanJob?.cancel()
        vm.scanJob = null
        // If nothing was found, the screen is left rather than showing an empty list.
        if (vm.foundServices.isEmpty()) {
            popupBackStack()
        }
    }

    // Its only action returns to the previous screen.
    TfAlertDialog(
        vm.noServiceFound.value,
        stringResource(R.string.app_No_service),
        stringResource(R.string.app_Device_not_scanned),
        R.drawable.app_svg_net_client_scan_no_device,
        null,
        false,
        false,
    ) { popupBackStack() }
}
