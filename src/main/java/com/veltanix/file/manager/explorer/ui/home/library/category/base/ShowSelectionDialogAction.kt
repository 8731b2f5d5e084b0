/*
 * Opens the new-folder dialog on the fragment's child fragment manager and lifecycle scope. It
 * passes the display names of the selection's current list, plus a callback that calls
 * fileViewModel.createNewDir with the chosen name.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.lifecycle.lifecycleScope
import com.veltanix.file.manager.explorer.widget.dialog.showNewFolderDialog

@Suppress("UNCHECKED_CAST")
internal class ShowSelectionDialogAction<VM : CategoryListViewModel> (private val fragment: CategoryListFragment<VM>) : () -> Unit {
    override fun invoke() {
        showNewFolderDialog(
            fragment.childFragmentManager,
            fragment.selection.differ.currentList.map { it.displayName },
            { name: String -> fragment.fileViewModel.createNewDir(name) },
            fragment.lifecycleScope
        )
    }
}
