/*
 * Leaves selection mode by switching it off in the list state model.
 */
package com.veltanix.file.manager.explorer.ui.files

class DismissSelectionAction(private val fileListFragment: FileListFragment) : () -> Unit {
    override fun invoke() {
        fileListFragment.listStateModel.setSelectionMode(false)
    }
}
