/*
 * Handles a click on the SMB network entry. It ignores the passed type, sets the view model's
 * selection to an SMB net item, and then logs a network click statistic tagged as smb.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.ui.main.FileSelectionViewModel
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.sendStatistics
import app.filetype.NetworkType

class SmbClick(private val activityVm: FileSelectionViewModel) : (NetworkType) -> Unit {
    override fun invoke(type: NetworkType) {
        this.activityVm.selection.value = Pair(0, FileListItem.NetItem(Protocol.SMB))
        sendStatistics("network_click", Pair("type", "smb"))
    }
}
