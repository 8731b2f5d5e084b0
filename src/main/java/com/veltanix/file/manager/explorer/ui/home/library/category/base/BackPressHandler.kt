/*
 * Handles a back press in priority order: the fragment's selection mode is exited first; failing
 * that, the view model's selection flag and search keyword are reset and media reloaded; otherwise
 * navigation goes up, and it does nothing when findNavController returns null.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.activity.OnBackPressedCallback

@Suppress("UNCHECKED_CAST")
internal class BackPressHandler<VM : CategoryListViewModel> (private val fragment: CategoryListFragment<VM>) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        when {
            fragment.selection.isSelectionMode() -> fragment.selection.setSelectionMode(false)
            fragment.viewModel.selectionMode.value -> fragment.viewModel.apply {
                selectionMode.value = false
                searchKeyword.value = ""
                reloadMedia(true)
            }
            else -> fragment.findNavController()?.navigateUp()
        }
    }
}
