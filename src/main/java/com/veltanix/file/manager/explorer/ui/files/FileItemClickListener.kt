package com.veltanix.file.manager.explorer.ui.files

import adapter.MultiTypeAdapter
import android.view.View
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import app.filelist.FileListAdapter2

/**
 * Item click listener for file list adapter.
 * Opens directories; items that are not files are opened directly.
 * @param adapter The FileListAdapter2 instance
 * @param fragment The parent fragment
 */
class FileItemClickListener(
    private val adapter: FileListAdapter2,
    private val fragment: ChooseFileFragment
) : MultiTypeAdapter.OnItemClickListener<FileListItem> {

    override fun onItemClick(listAdapter: MultiTypeAdapter<FileListItem>, view: View, position: Int) {
        val item = adapter.getItem(position)
        if (item is FileListItem.FileItem) {
            val clickedFile = item.file
            // Plain files do nothing here; only directories update the add buttons and then open.
            if (clickedFile.isDir) {
                // The add buttons get the new path before openItem navigates into it.
                with(ChooseFileFragment) { fragment.updateAddButtons(clickedFile.path) }
                fragment.fileViewModel.buildBreadcrumbs(item)
            }
        } else {
            // Items that are not FileItem are opened with no directory check.
            fragment.fileViewModel.buildBreadcrumbs(item)
        }
    }
}
