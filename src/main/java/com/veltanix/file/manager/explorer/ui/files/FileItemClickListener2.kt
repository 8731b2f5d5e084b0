package com.veltanix.file.manager.explorer.ui.files

import adapter.MultiTypeAdapter
import android.view.View
import app.filelist.FileListAdapter
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.openFileItem

class FileItemClickListener2(
    private val fileListAdapter: FileListAdapter,
    private val fragment: FileListFragment,
) : MultiTypeAdapter.OnItemClickListener<FileListItem> {
    override fun onItemClick(
        adapter: MultiTypeAdapter<FileListItem>,
        view: View,
        position: Int
    ) {
        // Handle item click event
        val clickedItem = fileListAdapter.getItem(position)
        // In selection mode a tap checks the row. Otherwise a folder opens (leaving any search), and
        // other files open with every file in the current list passed along with them.
        if (clickedItem is FileListItem.FileItem) {
            fileListAdapter.handleItemClick(position) {
                if (clickedItem.file.isDir) {
                    fragment.fileViewModel.clearSearch()
                    fragment.fileViewModel.buildBreadcrumbs(clickedItem)
                } else {
                    // If the fragment has no activity, the file is not opened and the click has no
                    // effect.
                    fragment.activity?.let {
                        // Get the clicked file entity
                        val clickedFile = clickedItem.file

                        // Get the current list of files
                        val files =
                            fileListAdapter.differ.currentList.filterIsInstance<FileListItem.FileItem>().map { it.file }

                        // Open the selected file
                        openFileItem(it, clickedFile, files)
                    }
                }
            }
        } else if (clickedItem is FileListItem.NetConnectionItem) {

            fileListAdapter.handleItemClick(position) {
                fragment.fileViewModel.clearSearch()
                fragment.fileViewModel.buildBreadcrumbs(clickedItem)
            }
        } else {
            // Other rows (volumes, protocols) open without the selection-mode check.
            fragment.fileViewModel.buildBreadcrumbs(clickedItem)
        }
    }
}
