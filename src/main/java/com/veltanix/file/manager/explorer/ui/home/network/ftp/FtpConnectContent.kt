/*
 * Wires the FTP connect form to its hosting fragment. The form's view model comes from the
 * fragment, and each of its callbacks becomes a navigation step on the fragment's NavController.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.Composable
import androidx.navigation.fragment.findNavController
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager

@Composable
fun FtpConnectContent(
    fragment: FtpConnectFragment
) {
    // onBrowse looks up the client for the given id. If one is found, it is published as the main
    // view model's selection with index -1. The back stack is popped whether or not a client
    // matched.
    FtpConnectScreen(
        viewModel = fragment.ftpViewModel,
        onBrowse = { connectionId ->
            NetClientManager.findClientById(connectionId)?.let { client ->
                fragment.mainViewModel.selection.value =
                    Pair(-1, FileListItem.NetConnectionItem(client))
            }
            fragment.findNavController().popBackStack()
        },
        onBack = { fragment.findNavController().navigateUp() },
        navigateToChooseSshKey = {
            AppNavigator(fragment.findNavController()).sftpChooseSshKeyScreen()
        }
    )
}
