/*
 * Publishes a child-view click on a new-files row as a selection on the main view model. The row's
 * path is wrapped in a BaseFileEntity and FileListItem.FileItem and sent with 0 as the pair's
 * first value, read from the held adapter.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import adapter.MultiTypeAdapter
import android.view.View
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.utils.file.FileListItem

class FileItemSelectListener(
    private val fragment: NewFilesFragment,
    private val adapter: LibraryItemAdapter
) : MultiTypeAdapter.OnItemChildClickListener<NewFilesViewModel.NewFileItem> {

    override fun onItemChildClick(
        multiAdapter: MultiTypeAdapter<NewFilesViewModel.NewFileItem>,
        itemView: View,
        position: Int
    ) {
        fragment.mainViewModel.selection.value =
            Pair(
                0,
                FileListItem.FileItem(BaseFileEntity(adapter.getItem(position).path))
            )
    }
}
