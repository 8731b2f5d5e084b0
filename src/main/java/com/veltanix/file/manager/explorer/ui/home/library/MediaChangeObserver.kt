/*
 * On each emitted string, whatever its value, schedules a media refresh and sets the new-files
 * page state to COMPLETE.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import androidx.lifecycle.Observer
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.veltanix.file.manager.explorer.base.ui.PageState

class MediaChangeObserver<T>(
    val fragment: NewFilesFragment,
) : Observer<String> {
    override fun onChanged(t: String) {
        MediaRepository.scheduleRefresh()
        fragment.viewModel.setPageState(PageState.COMPLETE)
    }
}
