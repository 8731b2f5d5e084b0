package com.veltanix.file.manager.explorer.ui.home.network.ftp

import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator

/**
 * Named class for opening connection.
 */
class OpenConnectionAction(private val fragment: ChooseSshKeyFileScreen) : (Protocol, String?, String?, Int?) -> Unit {
    /**
     * All four arguments are passed on unchanged, with no check of address or port.
     */
    override fun invoke(protocol: Protocol, hostName: String?, address: String?, port: Int?) {
        AppNavigator(fragment.navController).navigateToFtpCreateConnection(protocol, hostName, address, port)
    }
}
