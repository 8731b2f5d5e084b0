package com.veltanix.file.manager.explorer.ui.home.library.category.base

import helpers.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.l0_2

class UpdateCheckedCoroutine(private val fragment: CategoryListFragment<CategoryListViewModel>, private val list: List<CategoryListViewModel.CategoryItem>) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // Checked flags are copied onto the new items before submitList. This way, items that were
        // already selected stay selected after the list is replaced.
        AppUtils.withContext(
            l0_2.a,
            UpdateCheckedStateCoroutine(fragment, list)
        )
        val i = CategoryListFragment.INITIAL_INDEX
        val adapter = fragment.selection
        adapter.submitList(
            list,
            androidx.lifecycle.c_2(list, 10, fragment)
        )
    }
}
