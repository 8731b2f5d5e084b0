/*
 * Long-pressing a file or network-connection row toggles its checked state in the adapter; every
 * other row type ignores the long press.
 */
package com.veltanix.file.manager.explorer.ui.files

import adapter.MultiTypeAdapter
import android.view.View
import app.filelist.FileListAdapter
import com.veltanix.file.manager.explorer.utils.file.FileListItem

class FileItemLongClickListener(
    private val fileListAdapter: FileListAdapter,
) : MultiTypeAdapter.OnItemLongClickListener<FileListItem> {
    override fun onItemLongClick(
        adapter: MultiTypeAdapter<*>,
        view: View,
        position: Int
    ) {
        val clickedItem = fileListAdapter.getItem(position)
        // These are the same two row types that the tap listener sends through the adapter's
        // selection check before opening.
        if (clickedItem is FileListItem.FileItem || clickedItem is FileListItem.NetConnectionItem) {
            fileListAdapter.toggleChecked(position)
        }
    }
}
