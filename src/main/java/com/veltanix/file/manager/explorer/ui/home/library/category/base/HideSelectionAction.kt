/*
 * Calls reloadMedia(false) on the fragment's view model and does nothing else.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

@Suppress("UNCHECKED_CAST")
internal class HideSelectionAction<VM : CategoryListViewModel> (private val fragment: CategoryListFragment<VM>) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.reloadMedia(false)
    }
}
