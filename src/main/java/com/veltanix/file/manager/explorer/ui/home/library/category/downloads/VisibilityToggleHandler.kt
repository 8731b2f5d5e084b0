/*
 * Responds to the page showing or hiding: becoming visible refreshes entries through
 * updateEntryPosition(true, false), and hiding leaves selection mode.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

internal class VisibilityToggleHandler(private val fragment: CategoryDownloadsListFragment) : (Boolean) -> Unit {

    override fun invoke(visible: Boolean) {
        if (visible) {
            fragment.fileViewModel.updateEntryPosition(true, false)
        } else {
            fragment.listAdapter.setSelectionMode(false)
        }
    }
}
