package com.veltanix.file.manager.explorer.ui.files


/**
 * Callback lambda for a boolean flag.
 * Refreshes the file ViewModel when true, otherwise leaves select mode.
 * @param fragment The parent fragment
 */
class ToggleLoadingLambda(
    private val fragment: FileListFragment
) : Function1<Boolean, Unit> {

    override fun invoke(isLoading: Boolean) {
        // true refreshes with the first flag set; false does not refresh and only leaves select
        // mode.
        if (isLoading) {
            val index = FileListFragment.DEFAULT_INDEX
            fragment.fileViewModel.updateEntryPosition(
                true,
                false
            )
        } else {
            val index = FileListFragment.DEFAULT_INDEX
            fragment.listStateModel.setSelectionMode(false)
        }
    }
}
