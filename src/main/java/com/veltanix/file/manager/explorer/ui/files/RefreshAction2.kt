package com.veltanix.file.manager.explorer.ui.files

class RefreshAction2(private val fileListFragment: FileListFragment) : () -> Unit {
    /**
     * Acts through the list state model, not the file view model: the action bar's ALL / CANCEL
     * button checks every item, or unchecks them all.
     */
    override fun invoke() {
        fileListFragment.listStateModel.selectAll()
    }
}
