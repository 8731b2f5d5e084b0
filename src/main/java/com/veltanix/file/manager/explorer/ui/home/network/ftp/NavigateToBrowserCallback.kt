/*
 * Opens the file browser for a given manager, passing it that manager's unique key.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import com.renrafen.lib.filemanager.net.NetFileManager

internal class NavigateToBrowserCallback(private val navigateToFileBrowser: (String) -> Unit) : (NetFileManager?) -> Unit {
    override fun invoke(manager: NetFileManager?) {
        // A null manager navigates nowhere.
        manager?.let { navigateToFileBrowser(it.uniqueKey) }
    }
}
