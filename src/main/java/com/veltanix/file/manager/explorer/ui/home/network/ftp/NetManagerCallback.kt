/*
 * Receives a connection result and, only when the manager is non-null, navigates to the file
 * browser with its uniqueKey.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import com.renrafen.lib.filemanager.net.NetFileManager

class NetManagerCallback(
    private val navigateToFileBrowser: (String) -> Unit
) : (NetFileManager?) -> Unit {
    override fun invoke(netFileManager: NetFileManager?) {
        netFileManager?.let {
            navigateToFileBrowser(it.uniqueKey)
        }
    }
}
