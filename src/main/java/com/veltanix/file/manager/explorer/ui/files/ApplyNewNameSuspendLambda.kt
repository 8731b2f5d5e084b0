package com.veltanix.file.manager.explorer.ui.files

import com.veltanix.file.manager.explorer.utils.file.FileListItem

/**
 * Suspend callback for applying a new name to a file item.
 * @param fragment The parent fragment
 * @param item The FileListItem to rename
 */
class ApplyNewNameSuspendLambda(
    private val fragment: FileListFragment,
    private val item: FileListItem
) : suspend (String) -> Boolean {

    override suspend fun invoke(newName: String): Boolean {
        val index = FileListFragment.DEFAULT_INDEX
        val operateModel = fragment.operateViewModel
        // The item must be a FileItem or the cast throws; the rename result is returned as is.
        val path = (item as FileListItem.FileItem).file.path
        return operateModel.rename(path, newName)
    }
}
