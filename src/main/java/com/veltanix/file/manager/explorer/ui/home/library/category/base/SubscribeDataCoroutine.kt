/*
 * Keeps the category list in step with the media store. Each change emitted by MediaRepository is
 * converted to category items, sorted by the list config, filtered by the search keyword and
 * emitted on the view model's event flow. collectLatest cancels an emit still running when a newer
 * change arrives.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import com.renrafen.lib.filemanager.local.media.KdMediaStoreEntity
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem
import kotlinx.coroutines.flow.collectLatest

class SubscribeDataCoroutine(private val viewModel: CategoryListViewModel) {
    suspend fun run() {
        MediaRepository
            .getChangeFlow()
            .collectLatest(SubscribeDataCollector(viewModel)::emit)
    }

    class SubscribeDataCollector(private val viewModel: CategoryListViewModel) {
        suspend fun emit(value: List<KdMediaStoreEntity>) {
            // An empty snapshot returns early, so nothing reaches eventFlow for it.
            if (value.isEmpty()) {
                return
            }

            val converted = viewModel.toCategoryItems(value.toList()).toMutableList()
            viewModel.listConfig.sortFiles(converted)

            if (viewModel.searchKeyword.value.isNotEmpty()) {
                // Removes items whose displayName lacks the keyword, ignoring case: with "rep",
                // "Report.pdf" stays and "notes.txt" goes.
                converted.removeAll(SearchFilterPredicate(viewModel))
            }

            viewModel.eventFlow.emit(converted)
        }

        class SearchFilterPredicate(private val viewModel: CategoryListViewModel) :
            (CategoryItem) -> Boolean {
            override fun invoke(item: CategoryItem): Boolean {
                val keyword = viewModel.searchKeyword.value
                return !item.displayName.contains(keyword, ignoreCase = true)
            }
        }
    }
}
