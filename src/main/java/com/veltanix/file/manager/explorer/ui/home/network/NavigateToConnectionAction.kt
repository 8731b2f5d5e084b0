/*
 * Binds one found server to the navigation callback. Calling it with no arguments forwards that
 * server's protocol, host name, host and optional port. Being an object, it can be remembered per
 * list item.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.utils.net.NetServerEntity

class NavigateToConnectionAction(
    private val navigateToCreateConnection: (Protocol, String, String, Int?) -> Unit,
    private val netServerEntity: NetServerEntity,
) : () -> Unit {
    override fun invoke() {
        navigateToCreateConnection(
            netServerEntity.protocol,
            netServerEntity.hostName,
            netServerEntity.host,
            netServerEntity.port,
        )
    }
}
