/*
 * Turns each collected list into a new child coroutine. invoke returns as soon as
 * UpdateCheckedCoroutine is launched in the given scope, so collection is not held up while the
 * list is processed.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

class ListCollectCoroutine(private val coroutineScope: CoroutineScope, private val fragment: CategoryListFragment<CategoryListViewModel>) : suspend (List<CategoryListViewModel.CategoryItem>) -> Unit {
    override suspend operator fun invoke(list: List<CategoryListViewModel.CategoryItem>) {
        coroutineScope.launch(
            block = UpdateCheckedCoroutine(fragment, list)
        )
    }
}
