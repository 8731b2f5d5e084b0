/*
 * Collects the event flow and, for each new list, marks every item whose path is checked in the
 * list now shown, working off the main thread, before submitting it. collectLatest drops a list
 * still being prepared when a newer one arrives.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

suspend fun BaseCategoryAppFragment.doAfterCreated() {
    getEventFlow().collectLatest {
        // Carry the current selection over to the new list
        withContext(Dispatchers.Default) {
            val currentSelectedList = adapter.differ.currentList.filter { i -> i.isChecked }
            val currentSelectedPaths = currentSelectedList.map { it.path }
            it.forEach {
                it.isChecked = currentSelectedPaths.contains(it.path)
            }
        }
        adapter.submitList(it) { onListSubmitted(it) }
    }
}
