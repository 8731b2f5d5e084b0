/*
 * Reads the fragment's current selection mode and sets the opposite, so on becomes off and off
 * becomes on.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

@Suppress("UNCHECKED_CAST")
internal class ToggleSelectAllAction<VM : CategoryListViewModel>(private val fragment: CategoryListFragment<VM>) : () -> Unit {
    override fun invoke() {
        fragment.selection.apply {
            setSelectionMode(!isSelectionMode())
        }
    }
}
