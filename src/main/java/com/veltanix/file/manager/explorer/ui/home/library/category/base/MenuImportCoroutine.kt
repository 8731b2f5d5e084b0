package com.veltanix.file.manager.explorer.ui.home.library.category.base

class MenuImportCoroutine(
    private val fragment: CategoryListFragment<CategoryListViewModel>
) {
    suspend fun run() {
        val fileViewModel = fragment.getFileViewModel()
        val categoryViewModel = fragment.getViewModel()
        fileViewModel.shareItems(categoryViewModel.loadCheckedChildItems(fragment.getSelection().getCheckedItems()))
    }
}
