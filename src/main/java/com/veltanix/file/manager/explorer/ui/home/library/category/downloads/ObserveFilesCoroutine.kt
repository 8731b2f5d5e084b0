package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import app.filetype.FileCategory
import kotlinx.coroutines.flow.collectLatest

// Observe file data and refresh the list, the selection mode and the paste buttons
internal suspend fun observeFiles(fragment: CategoryDownloadsListFragment) {
    fragment.fileViewModel._entryFlow.collectLatest { value ->
        val copy = value.result
        if (copy != null) {
            // Once the list is in, it scrolls back to the entry's saved position and the page
            // state follows the result.
            val onSubmitted = Runnable {
                fragment.findLinearLayoutManager()?.scrollToPositionWithOffset(value.firstVisiblePosition, value.offset)
                fragment.fileViewModel.applyResultState(value)
            }
            copy.onSuccess { files ->
                fragment.listAdapter.submitList(files, onSubmitted)
            }
            copy.onFailure {
                fragment.listAdapter.submitList(emptyList(), onSubmitted)
            }
        }
        fragment.listAdapter.setSelectionMode(false)
        val currentPath = fragment.fileViewModel.currentPath
        PasteController.updateButtonStates(FileCategory.Download, currentPath)
    }
}
