package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.animation.core.k0_2
import com.veltanix.file.manager.explorer.utils.file.BaseFileBrowserViewModel

/**
 * Collects entryFlow and pushes each listing into the fragment's adapter.
 */
private class DoAfterCreatedCollector(private val fragment: ChooseSshKeyFileFragment) {
    class KeyFileListCollector(private val fragment: ChooseSshKeyFileFragment) {
        // Shows the listed key files, or an empty list when listing failed.
        suspend fun emit(value: BaseFileBrowserViewModel.PathEntry) {
            // A null result submits nothing, so onListPathComplete is not called for that entry.
            value.result?.let { result ->
                result.onSuccess {
                    val submitList: () -> Unit = {
                        fragment.fileBrowser.onListPathComplete(
                            value.file.absolutePath,
                            fragment.fileBrowser.lastRefreshPathType
                        )
                    }
                    // onListPathComplete is passed as the commit callback, so it runs only after
                    // the adapter has applied the new list.
                    fragment.adapterLazy.value.submitList(it, submitList)
                }
                result.onFailure {
                    val submitEmptyList: () -> Unit = {
                        fragment.fileBrowser.onListPathComplete(
                            value.file.absolutePath,
                            fragment.fileBrowser.lastRefreshPathType
                        )
                    }
                    // On failure the old rows are cleared, and the path is still marked complete.
                    fragment.adapterLazy.value.submitList(emptyList(), submitEmptyList)
                }
            }
        }
    }
    /**
     * Suspends for as long as entryFlow is collected, handing each value to emit.
     */
    suspend operator fun invoke() = k0_2.F(fragment.fileViewModel.entryFlow, KeyFileListCollector(fragment)::emit)
}
