/*
 * Suspends while collecting the chooser's entry flow. For each entry it puts the file list into
 * the adapter, applies the entry's state and updates the add buttons for the current path.
 */
package com.veltanix.file.manager.explorer.ui.files

import com.veltanix.file.manager.explorer.ui.files.ChooseFileFragment.Companion.updateAddButtons
import kotlinx.coroutines.flow.collect

class CollectSelectionFlowJob(private val fragment: ChooseFileFragment) {
    suspend fun collect() {
        fragment.fileViewModel._entryFlow.collect { entry ->
            entry.result?.let { result ->
                if (result.isSuccess) {
                    val fileList = result.getOrNull()!!
                    fragment.adapter.submitList(fileList) { fragment.restoreScrollPosition(entry) }
                }
                // On failure an empty list is shown. Scroll position is restored after either
                // submission completes.
                if (result.isFailure) {
                    fragment.adapter.submitList(emptyList()) { fragment.restoreScrollPosition(entry) }
                }
            }
            // This runs even when result is null, so entries with no result still update state.
            fragment.fileViewModel.applyResultState(entry)
            fragment.fileViewModel.currentPath?.let {
                fragment.updateAddButtons(it)
            }
        }
    }
}
