package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import androidx.media3.exoplayer.q0_2
import callback.EmptySubmitRunnable
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import app.filetype.FileCategory
import kotlinx.coroutines.flow.collectLatest

// Observe file data and refresh the list, the selection mode and the paste buttons
internal suspend fun observeFiles(fragment: CategoryDownloadsListFragment) {
    fragment.fileViewModel.entryFlow.collectLatest { value ->
        val copy = value.result
        if (copy != null) {
            copy.onSuccess { files ->
                fragment.listAdapter.submitList(files, q0_2(fragment, 10, value))
            }
            copy.onFailure {
                fragment.listAdapter.submitList(emptyList(), EmptySubmitRunnable(fragment, 7, value))
            }
        }
        fragment.listAdapter.setSelectionMode(false)
        val currentPath = fragment.fileViewModel.currentPath
        PasteController.updateButtonStates(FileCategory.Download, currentPath)
    }
}
