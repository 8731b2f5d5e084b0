/*
 * Passes each new query string into the view model's searchQuery state.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

class SearchQueryUpdater(private val fragment: CategoryAppFragment) : Function1<String, Unit> {
    override fun invoke(query: String) {
        fragment.viewModel.searchQuery.value = query
    }
}
