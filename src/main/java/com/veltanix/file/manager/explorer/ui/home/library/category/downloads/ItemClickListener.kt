/*
 * Handles a tap on a list row by passing an action to the adapter's handleItemClick. In that
 * action, a folder clears any search and is handed to buildBreadcrumbs, while a file is opened
 * together with every file in the current list.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import android.view.View
import adapter.MultiTypeAdapter
import app.filelist.FileListAdapter
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.openFileItem

internal class ItemClickListener(
    private val adapter: FileListAdapter,
    private val fragment: CategoryDownloadsListFragment
) : MultiTypeAdapter.OnItemClickListener<FileListItem> {
    override fun onItemClick(parent: MultiTypeAdapter<FileListItem>, view: View, position: Int) {
        adapter.handleItemClick(position) {
            val item = adapter.getItem(position) as FileListItem.FileItem
            val file = item.file
            if (file.isDir) {
                fragment.fileViewModel.clearSearch()
                fragment.fileViewModel.buildBreadcrumbs(item)
            } else {
                // With no attached activity, a tapped file is not opened.
                val activity = fragment.activity
                if (activity != null) {
                    // Takes a snapshot of the current list, casts every row to a file item and
                    // passes the files along with the tapped one.
                    val fileList = adapter.differ.currentList.toList()
                        .map { (it as FileListItem.FileItem).file }

                    openFileItem(activity, item.file, fileList)
                }
            }
        }
    }
}
