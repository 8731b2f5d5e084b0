package com.veltanix.file.manager.explorer.ui.files

import com.renrafen.lib.filemanager.base.joinPath
import com.veltanix.file.manager.explorer.utils.file.compressFiles
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import com.veltanix.file.manager.explorer.utils.file.FileListItem

/**
 * Suspend callback for the selected file paths.
 * Collects source paths and starts CompressFilesCoroutine with a target path
 * built from the current directory and the given file name.
 * @param fragment The parent fragment
 */
class CopySelectedFilesSuspendLambda(
    private val fragment: FileListFragment
) : suspend (String) -> Boolean {

    override suspend fun invoke(fileName: String): Boolean {
        val index = FileListFragment.DEFAULT_INDEX
        val operateModel = fragment.operateViewModel
        val selectedItems = fragment.listStateModel.getCheckedItems()
        // Selections that are not FileItem are dropped, so the source list can be shorter than the
        // selection, or empty.
        val selectedPaths = selectedItems
            .mapNotNull { item ->
                if (item is FileListItem.FileItem) {
                    item.file.path
                } else {
                    null
                }
            }

        val currentPath = operateModel.currDirPathFetcher.invoke()
        // With no current directory nothing starts, yet true is still returned.
        if (currentPath != null) {
            val destPath = currentPath.joinPath(fileName)
            // The job is started on operateModel with the joined target path and the collected
            // source paths.
            operateModel.viewModelScope.launch {
                compressFiles(selectedPaths, destPath, operateModel)
            }
        }
        return true
    }
}
