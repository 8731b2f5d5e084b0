/*
 * Opens the tapped row's file through the hosting fragment's activity when a row of the new-files
 * list is clicked. The row type is read from the held LibraryItemAdapter rather than the
 * callback's adapter argument, so both must refer to the same list; the second argument to
 * openFileItem holds only the tapped item.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import adapter.MultiTypeAdapter
import android.view.View
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemNewFilesFileBinding
import com.veltanix.file.manager.explorer.utils.openFileItem

class FileItemClickListener(
    private val fragment: NewFilesFragment,
    private val adapter: LibraryItemAdapter
) : MultiTypeAdapter.OnItemClickListener<NewFilesViewModel.NewFileItem> {

    override fun onItemClick(
        adapter: MultiTypeAdapter<NewFilesViewModel.NewFileItem>,
        itemView: View,
        position: Int
    ) {
        // Time header rows are not clickable; only file rows open.
        if (this.adapter.getItemViewType(position) == AppRecycleItemNewFilesFileBinding::class.java.hashCode()) {
            val selectedItem = this.adapter.getItem(position)
            // Once the fragment is detached its activity is null, and the safe call then skips
            // opening.
            fragment.activity?.openFileItem(selectedItem, listOf(selectedItem))
        }
    }
}
