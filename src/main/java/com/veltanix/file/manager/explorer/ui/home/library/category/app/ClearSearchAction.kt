package com.veltanix.file.manager.explorer.ui.home.library.category.app

// Function0 implementations
class ClearSearchAction(private val fragment: CategoryAppFragment) : Function0<Unit> {
    /**
     * This closes search, empties the query and reloads the app and APK file lists.
     */
    override fun invoke() {
        fragment.viewModel.clearSearch()
    }
}
