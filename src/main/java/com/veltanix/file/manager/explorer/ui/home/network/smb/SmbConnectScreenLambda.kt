/*
 * Wraps SmbConnectScreen in a composable lambda for SmbConnectFragment. When a connection
 * succeeds, the matching NetClientManager entry is put into the fragment's viewModel.selection and
 * the back stack is popped.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager

internal fun SmbConnectFragment.SmbConnectScreenLambda(): @Composable () -> Unit {
    return {
        SmbConnectScreen(
            navigateToFileBrowser = { vNetPath ->
                val vSmbClient: NetClientManager.ClientEntry? = NetClientManager.findClientById(vNetPath)
                if (vSmbClient != null) {
                    // The back stack is popped even when no client matches the path.
                    viewModel.selection.value =
                        -1 to FileListItem.NetConnectionItem(vSmbClient)
                }
                navController?.popBackStack()
            },
        )
    }
}
