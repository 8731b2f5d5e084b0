/*
 * Reads the fragment view model's current view mode again on every invocation.
 */
package com.veltanix.file.manager.explorer.ui.files

import app.filetype.ViewMode

class FileViewStateProvider(
    private val fragment: FileListFragment,
) : Function0<ViewMode> {
    override fun invoke(): ViewMode = fragment.fileViewModel.viewModeFlow.value
}
