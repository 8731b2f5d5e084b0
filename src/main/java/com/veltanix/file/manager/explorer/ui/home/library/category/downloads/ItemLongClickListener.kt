package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import android.view.View
import adapter.MultiTypeAdapter
import app.filelist.FileListAdapter
import com.veltanix.file.manager.explorer.utils.file.FileItemEntity

// Long-click listener
internal class ItemLongClickListener(private val adapter: FileListAdapter) : MultiTypeAdapter.OnItemLongClickListener<FileItemEntity> {
    override fun onItemLongClick(parent: MultiTypeAdapter<FileItemEntity>, view: View, position: Int) {
        adapter.onItemLongClick(position)
    }
}
