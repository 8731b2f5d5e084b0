/*
 * Acts only when loading is true, calling updateEntryPosition(true, false); false is ignored.
 */
package com.veltanix.file.manager.explorer.ui.files

class LoadingStateObserver(private val fragment: ChooseFileFragment) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        if (isLoading) {
            fragment.fileViewModel.updateEntryPosition(true, false)
        }
    }
}
