/*
 * Writes each incoming keyword into the view model's searchKeyword; nothing else is triggered
 * here.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

@Suppress("UNCHECKED_CAST")
internal class SearchTextChangeAction<VM : CategoryListViewModel >(private val fragment: CategoryListFragment<VM>): (String) -> Unit {
    override fun invoke(keyword: String) {
        fragment.viewModel.searchKeyword.value = keyword
    }
}
