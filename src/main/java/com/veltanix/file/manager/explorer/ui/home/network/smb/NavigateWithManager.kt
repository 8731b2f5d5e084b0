/*
 * Turns a possibly null network file manager into a navigation call with its uniqueKey; a null
 * manager leads nowhere.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import com.renrafen.lib.filemanager.net.NetFileManager

class NavigateWithManager(private val navigateToFileBrowser: (String) -> Unit) : (NetFileManager?) -> Unit {
    override fun invoke(manager: NetFileManager?) {
        manager?.let {
            navigateToFileBrowser(it.uniqueKey)
        }
    }
}
