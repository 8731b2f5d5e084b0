/*
 * Ends the view model's selection mode, clears its search keyword and calls reloadMedia(true), the
 * same steps as the second branch of BackPressHandler.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

@Suppress("UNCHECKED_CAST")
internal class ClearSearchAction<VM : CategoryListViewModel>(private val fragment: CategoryListFragment<VM>) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.apply {
            selectionMode.value = false
            searchKeyword.value = ""
            reloadMedia(true)
        }
    }
}
