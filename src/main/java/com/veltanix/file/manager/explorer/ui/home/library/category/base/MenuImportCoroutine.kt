/*
 * Shares the fragment's checked items. It copies them into an ArrayList, asks the category view
 * model to load their child items, and passes that result to shareItems.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

class MenuImportCoroutine(
    private val fragment: CategoryListFragment<CategoryListViewModel>
) {
    suspend fun run() {
        val fileViewModel = fragment.fileViewModel
        val categoryViewModel = fragment.viewModel
        fileViewModel.shareItems(categoryViewModel.loadCheckedChildItems(ArrayList(fragment.selection.getCheckedItems())))
    }
}
