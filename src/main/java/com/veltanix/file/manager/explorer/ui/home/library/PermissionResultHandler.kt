package com.veltanix.file.manager.explorer.ui.home.library

import com.veltanix.file.manager.explorer.base.ui.ComposeFragment

/**
 * The storage permission result of the Library page. It arrives as a callback, so the handling
 * is relaunched in the fragment's lifecycle scope.
 */
class PermissionResultHandler(private val fragment: LibraryFragment) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        ComposeFragment.launchInLifecycleScope(fragment) {
            storagePermissionGrantEffect(result)
        }
    }
}
