/*
 * Collects the view model's eventFlow while the calling coroutine runs. It casts each emission to
 * a list of category items and hands it to ListCollectCoroutine along with the same scope.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import kotlinx.coroutines.CoroutineScope

class CollectFlowCoroutine(private val fragment: CategoryListFragment<CategoryListViewModel>) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        fragment.viewModel.eventFlow.collect { ListCollectCoroutine(coroutineScope, fragment)(it as List<CategoryListViewModel.CategoryItem>) }
    }
}
