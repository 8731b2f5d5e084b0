/*
 * Carries out a file action chosen from the operation bar on the rows checked in the downloads
 * list. Each call first logs a statistics event naming the page and the action, then dispatches on
 * the action's ordinal to the transfer view model or to a dialog. Most branches read paths or
 * files from a fresh copy of the checked items. After either paste request, the paste buttons are
 * refreshed for the download category and the current path. Ordinals without a branch do nothing
 * beyond the logging.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import androidx.lifecycle.lifecycleScope
import com.veltanix.file.manager.explorer.utils.actionName
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.sendStatistics
import com.veltanix.file.manager.explorer.widget.dialog.showFileInfo
import com.veltanix.file.manager.explorer.widget.dialog.showRenameDialog
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import app.filetype.FileAction
import app.filetype.FileCategory

internal class MenuActionHandler(private val fragment: CategoryDownloadsListFragment) : (FileAction) -> Unit {
    override fun invoke(menuType: FileAction) {
        val page = fragment.downloadsPath
        val actionName = menuType.actionName!!
        sendStatistics("file_operate_bar_click", "page" to page, "function" to actionName)
        // Read once here for the branches that act on a single item, which take its first element.
        val selectedItems = fragment.listAdapter.getCheckedItems()
        val downloads = FileCategory.Download
        // Dispatches on the action's position in FileAction
        when (menuType.ordinal) {
            // Sends the checked paths to pasteItems with false, then updates the paste button
            // state for this category and path.
            0 -> {
                val wakelocks = fragment.transferViewModel
                val copy = fragment.listAdapter.getCheckedItems().toList()
                val file = copy.map { (it as FileListItem.FileItem).file.path }
                wakelocks.pasteItems(file, false)
                val currentPath = fragment.fileViewModel.currentPath
                PasteController.updateButtonStates(downloads, currentPath)
            }

            // Same as the branch above, except that pasteItems gets true.
            1 -> {
                val fileModifier2 = fragment.transferViewModel
                val copy2 = fragment.listAdapter.getCheckedItems().toList()
                val file2 = copy2.map { (it as FileListItem.FileItem).file.path }
                fileModifier2.pasteItems(file2, true)
                val currentPath2 = fragment.fileViewModel.currentPath
                PasteController.updateButtonStates(downloads, currentPath2)
            }

            // Hands deletion of the checked paths to confirmDelete, together with the child
            // fragment manager.
            2 -> {
                val fileModifier4 = fragment.transferViewModel
                val copy3 = fragment.listAdapter.getCheckedItems().toList()
                val file3 = copy3.map { (it as FileListItem.FileItem).file.path }
                fileModifier4.confirmDelete(file3, fragment.childFragmentManager)
            }

            // Opens the rename dialog for the first checked item. Every display name in the
            // current list is passed as existingNames, and the name that is entered goes to rename
            // with the item's path.
            3 -> {
                val item = selectedItems[0] as FileListItem.FileItem
                val childFragmentManager = fragment.childFragmentManager
                val lifecycleScope = fragment.lifecycleScope
                // Reads the whole list, not just the checked rows, so the names of all shown
                // entries are passed.
                val copy4 = fragment.listAdapter.differ.currentList.toList()
                val file4 = copy4.map { (it as FileListItem.FileItem).file.displayName }
                showRenameDialog(
                    fragmentManager = childFragmentManager,
                    fileEntity = item.file,
                    existingNames = file4,
                    enterAction = { newName ->
                        val fileModifier5 = fragment.transferViewModel
                        fileModifier5.rename(path = item.file.path, newName = newName)
                    },
                    lifecycleScope = lifecycleScope
                )
            }

            // Shares the checked items as file objects rather than as paths.
            5 -> {
                val fileModifier6 = fragment.transferViewModel
                val copy5 = fragment.listAdapter.getCheckedItems().toList()
                val file5 = copy5.map { (it as FileListItem.FileItem).file }
                fileModifier6.shareItems(file5)
            }

            // Shows the info dialog for the first checked item.
            8 -> {
                val selectedFileItem = selectedItems[0] as FileListItem.FileItem
                showFileInfo(fragment.childFragmentManager, selectedFileItem.file)
            }

            // All checked files are handed to openSingleItem.
            12 -> {
                val fileModifier8 = fragment.transferViewModel
                val copy7 = fragment.listAdapter.getCheckedItems().toList()
                val file7 = copy7.map { (it as FileListItem.FileItem).file }
                fileModifier8.openSingleItem(file7)
            }

            // Reads the first item through firstOrNull and a type check, so an empty selection or
            // a row that is not a file item leads to no call.
            14 -> {
                val sizeDp3 = selectedItems.firstOrNull()
                val selectedFileItem2 = if (sizeDp3 is FileListItem.FileItem) sizeDp3 else null
                if (selectedFileItem2 != null) {
                    val fileModifier10 = fragment.transferViewModel
                    val context = fragment.context
                    val childFragmentManager2 = fragment.childFragmentManager
                    fileModifier10.openAs(
                        context = context,
                        fragmentManager = childFragmentManager2,
                        selectedFileItem2.file
                    )
                }
            }

            else -> {
            }
        }
    }
}
