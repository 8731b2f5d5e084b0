/*
 * Reads the view mode flow's value at call time, so each call returns the latest mode without
 * collecting the flow.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import app.filetype.ViewMode

internal class CurrentViewModeProvider(private val fragment: CategoryDownloadsListFragment) : () -> ViewMode {
    override fun invoke(): ViewMode {
        val fileModifier = fragment.fileViewModel.viewModeFlow.value
        return fileModifier
    }
}
