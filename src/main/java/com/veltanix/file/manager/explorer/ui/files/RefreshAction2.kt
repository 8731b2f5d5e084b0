package com.veltanix.file.manager.explorer.ui.files

class RefreshAction2(private val fileListFragment: FileListFragment) : () -> Unit {
    /**
     * Reloads through the list state model, not the file view model.
     */
    override fun invoke() {
        fileListFragment.listStateModel.refresh()
    }
}
