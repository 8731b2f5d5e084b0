package com.veltanix.file.manager.explorer.ui.files

class RefreshAction2(private val fileListFragment: FileListFragment) : () -> Unit {
    /**
     * Acts through the list state model, not the file view model: the action bar's "all" button
     * checks every item.
     */
    override fun invoke() {
        fileListFragment.listStateModel.setAllChecked(true)
    }
}
