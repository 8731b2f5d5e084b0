/*
 * Opens the new-file dialog on the fragment's child fragment manager and lifecycle scope. It
 * passes the display names of every item in the selection's current list, plus a callback that
 * creates the chosen name through fileViewModel.createNewFile.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.lifecycle.lifecycleScope
import com.veltanix.file.manager.explorer.utils.file.createNewFile
import com.veltanix.file.manager.explorer.widget.dialog.showNewFileDialog

@Suppress("UNCHECKED_CAST")
internal class ShowItemNamesDialogAction<VM : CategoryListViewModel> (private val fragment: CategoryListFragment<VM>) : () -> Unit {
    override fun invoke() {
        showNewFileDialog(
            fragment.childFragmentManager,
            fragment.selection.differ.currentList.map { it.displayName },
            { name: String -> fragment.fileViewModel.createNewFile(name) },
            fragment.lifecycleScope
        )
    }
}
