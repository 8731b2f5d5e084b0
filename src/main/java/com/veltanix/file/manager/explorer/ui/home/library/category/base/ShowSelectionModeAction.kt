/*
 * Calls reloadMedia(true) on the view model; the selection state itself is not changed here.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

@Suppress("UNCHECKED_CAST")
internal class ShowSelectionModeAction<VM : CategoryListViewModel> (private val fragment: CategoryListFragment<VM>) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.reloadMedia(true)
    }
}
