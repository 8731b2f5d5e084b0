/*
 * A long press toggles the checked state of the pressed row in the stored file list adapter.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import android.view.View
import adapter.MultiTypeAdapter
import app.filelist.FileListAdapter
import com.veltanix.file.manager.explorer.utils.file.FileListItem

// Long-click listener
internal class ItemLongClickListener(private val adapter: FileListAdapter) : MultiTypeAdapter.OnItemLongClickListener<FileListItem> {
    override fun onItemLongClick(adapter: MultiTypeAdapter<*>, view: View, position: Int) {
        // this.adapter picks the stored FileListAdapter, because the callback's adapter parameter
        // shadows it.
        this.adapter.toggleChecked(position)
    }
}
