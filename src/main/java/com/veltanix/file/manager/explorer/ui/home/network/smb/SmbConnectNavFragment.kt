/*
 * Hosts the SMB scan screen inside the app theme. Picking a host navigates to the
 * create-connection destination with its host name, address and port, and the back action
 * navigates up through the fragment's nav controller.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.base.ContentFragment
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

class SmbConnectNavFragment : ContentFragment()  {

    override fun onInitView() {}

    override fun onInitData() {}

    override fun content(): @Composable () -> Unit = {
        TFTheme {
            SmbScanScreen(
                navigateToCreateConnection = { _, hostName, address, port ->
                    val navigator = AppNavigator(navController)
                    navigator.navigateToSmbCreateConnection(hostName, address, port)
                },
                popupBackStack = {
                    navController?.navigateUp()
                }
            )
        }
    }
}
