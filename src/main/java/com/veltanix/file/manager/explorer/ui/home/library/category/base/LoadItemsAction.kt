package com.veltanix.file.manager.explorer.ui.home.library.category.base

@Suppress("UNCHECKED_CAST")
internal class LoadItemsAction<VM: CategoryListViewModel> (private val fragment: CategoryListFragment<VM>) : () -> Any? {
    /**
     * Returns the view model's currentPath unchanged.
     */
    override fun invoke(): Any? {
        return fragment.viewModel.currentPath
    }
}
