package com.veltanix.file.manager.explorer.ui.home.network.ftp

import com.veltanix.file.manager.explorer.utils.file.BaseFileBrowserViewModel

/**
 * Collects entryFlow and pushes each listing into the fragment's adapter.
 */
internal class DoAfterCreatedCollector(private val fragment: ChooseSshKeyFileFragment) {
    class KeyFileListCollector(private val fragment: ChooseSshKeyFileFragment) {
        // Shows the listed key files, or an empty list when listing failed.
        suspend fun emit(value: BaseFileBrowserViewModel.PathEntry) {
            // A null result submits nothing, so the page state is not updated for that entry.
            value.result?.let { result ->
                result.onSuccess {
                    val submitList: () -> Unit = {
                        fragment.fileViewModel.applyResultState(value)
                    }
                    // The page state update is passed as the commit callback, so it runs only after
                    // the adapter has applied the new list.
                    fragment.adapterLazy.value.submitList(it, submitList)
                }
                result.onFailure {
                    val submitEmptyList: () -> Unit = {
                        fragment.fileViewModel.applyResultState(value)
                    }
                    // On failure the old rows are cleared, and the page state is still updated.
                    fragment.adapterLazy.value.submitList(emptyList(), submitEmptyList)
                }
            }
        }
    }
    /**
     * Suspends for as long as entryFlow is collected, handing each value to emit.
     */
    suspend operator fun invoke() {
        fragment.fileViewModel._entryFlow.collect { KeyFileListCollector(fragment).emit(it) }
    }
}
