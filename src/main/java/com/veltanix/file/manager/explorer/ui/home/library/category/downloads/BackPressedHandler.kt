/*
 * Handles a back press in order: leave selection mode if it is on, otherwise let the view model
 * step back, and only when goBack returns false navigate up.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import androidx.activity.OnBackPressedCallback

internal class BackPressedHandler(private val fragment: CategoryDownloadsListFragment) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        if (fragment.listAdapter.isSelectionMode()) {
            fragment.listAdapter.setSelectionMode(false)
            return
        }
        val fileModifier = fragment.fileViewModel.goBack()
        if (!fileModifier) {
            fragment.findNavController()?.navigateUp()
        }
    }
}
