package com.veltanix.file.manager.explorer.ui.files

import com.veltanix.file.manager.explorer.R
import bundle.showToast
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager

/**
 * Suspend callback for renaming a network connection item.
 * Updates the connection's host name, leaves select mode and persists the change.
 * @param fragment The parent fragment
 * @param item The FileListItem to rename
 */
class RenameFileSuspendLambda(
    private val fragment: FileListFragment,
    private val item: FileListItem
) : suspend (String) -> Boolean {

    override suspend fun invoke(newName: String): Boolean {
        // Only a NetConnectionItem is valid here; any other item type throws ClassCastException.
        val fileItem = (item as FileListItem.NetConnectionItem).client.fileManager
        fileItem.hostName = newName
        // The row shows the host name as its title: it is drawn again (a full bind, not only the
        // checkbox), or the list keeps the old alias.
        fragment.listStateModel.notifyItemChanged(fragment.listStateModel.differ.currentList.indexOf(item))
        showToast(R.string.app_Rename_successful, false)
        val index = FileListFragment.DEFAULT_INDEX
        fragment.listStateModel.setSelectionMode(false)
        // The list is written after the host name changes so the new name is stored; true is
        // returned in every case.
        NetClientManager.writeList()
        return true
    }
}
