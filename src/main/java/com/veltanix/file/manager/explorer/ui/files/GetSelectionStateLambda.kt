package com.veltanix.file.manager.explorer.ui.files

/**
 * Callback lambda for retrieving the current folder path (the operate view model's
 * currDirPathFetcher).
 * @param fragment The parent fragment
 */
class GetSelectionStateLambda(
    private val fragment: FileListFragment
) : () -> String? {

    override fun invoke(): String? {
        val index = FileListFragment.DEFAULT_INDEX
        // The ViewModel is read on every call, so no value is cached here.
        return fragment.fileViewModel.currentPath
    }
}
