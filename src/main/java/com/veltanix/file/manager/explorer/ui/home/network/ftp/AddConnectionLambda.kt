/*
 * Turns a protocol, host name, address and port into navigation to the create-connection screen,
 * building a fresh AppNavigator on each call.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator

class AddConnectionLambda(
    private val fragment: FtpConnectComposeFragment
) : (Protocol, String?, String?, Int?) -> Unit {
    override fun invoke(
        protocol: Protocol, hostName: String?, address: String?, port: Int?
    ) {
        // Null host name, address or port are forwarded as they are.
        AppNavigator(fragment.navController)
            .navigateToFtpCreateConnection(protocol, hostName, address, port)
    }
}
