/*
 * Returns the view model's currentPath, which may be null, to whoever invokes it.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

@Suppress("UNCHECKED_CAST")
internal class LoadItemsAction<VM: CategoryListViewModel> (private val fragment: CategoryListFragment<VM>) : () -> String? {
    override fun invoke(): String? {
        return fragment.viewModel.currentPath
    }
}
