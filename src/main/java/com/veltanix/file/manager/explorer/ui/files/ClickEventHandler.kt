/*
 * Ignores the ViewMode it receives and only toggles the file view model's view mode.
 */
package com.veltanix.file.manager.explorer.ui.files

import app.filetype.ViewMode

class ClickEventHandler(private val fileListFragment: FileListFragment) : (ViewMode) -> Unit {
    override fun invoke(viewMode: ViewMode) {
        fileListFragment.fileViewModel.toggleViewMode()
    }
}
