/*
 * Carries the selection across list updates. It gathers the paths of items checked in the
 * adapter's current list, then marks each item in the new list as checked only if its path is
 * among them.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import kotlinx.coroutines.CoroutineScope

class UpdateCheckedStateCoroutine(private val fragment: CategoryListFragment<CategoryListViewModel>, private val list: List<CategoryListViewModel.CategoryItem>) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val i = CategoryListFragment.INITIAL_INDEX
        val selected = fragment.selection.differ.currentList.filter { it.isChecked }
        val selectedFiles = selected.map { it.path }

        for (category in list) {
            category.isChecked = selectedFiles.contains(category.path)
        }
    }
}
