package com.veltanix.file.manager.explorer.ui.home.library.category.base

import helpers.AppUtils
import kotlinx.coroutines.CoroutineScope

class ListCollectCoroutine(private val coroutineScope: CoroutineScope, private val fragment: CategoryListFragment<CategoryListViewModel>) : suspend (List<CategoryListViewModel.CategoryItem>) -> Unit {
    override suspend operator fun invoke(list: List<CategoryListViewModel.CategoryItem>) {
        // Each received list gets a new UpdateCheckedCoroutine, launched in the stored scope.
        // invoke itself does no list work.
        AppUtils.launch(
            coroutineScope,
            null,
            0,
            UpdateCheckedCoroutine(fragment, list),
            3
        )
    }
}
