package com.veltanix.file.manager.explorer.ui.files

import androidx.lifecycle.Observer
import com.veltanix.file.manager.explorer.base.ui.PageState

/**
 * Observer for string updates.
 * Sets page state to show loading cover and refreshes the list.
 * @param fragment The parent fragment
 */
class LoadingObserver<T>(
    private val fragment: FileListFragment
) : Observer<String> {

    override fun onChanged(progress: String) {
        val index = FileListFragment.DEFAULT_INDEX
        // The loading cover is set before the refresh call, so it shows while the list reloads.
        fragment.fileViewModel.setPageState(PageState.COVER_LOADING)
        fragment.fileViewModel.updateEntryPosition(
            false,
            false
        )
    }
}
