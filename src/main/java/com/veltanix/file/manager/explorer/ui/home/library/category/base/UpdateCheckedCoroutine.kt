/*
 * Handles one new list. The checked flags are restored on Dispatchers.Default first. The list is
 * then submitted to the selection adapter, and once submission finishes the page state becomes
 * EMPTY or COMPLETE.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import com.veltanix.file.manager.explorer.base.ui.PageState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateCheckedCoroutine(private val fragment: CategoryListFragment<CategoryListViewModel>, private val list: List<CategoryListViewModel.CategoryItem>) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // The flags are set before submitList so that rows show with their earlier selection.
        withContext(
            Dispatchers.Default,
            UpdateCheckedStateCoroutine(fragment, list)
        )
        val i = CategoryListFragment.INITIAL_INDEX
        val adapter = fragment.selection
        adapter.submitList(
            list,
            // Once the list is shown, the page shows the items or the empty view.
            Runnable { fragment.viewModel.setPageState(if (list.isEmpty()) PageState.EMPTY else PageState.COMPLETE) }
        )
    }
}
