/*
 * Starts a storage permission request for the library fragment, but only when a stored flag asks
 * for it. The request type depends on the Android version, and the result is passed to
 * storagePermissionGrantEffect.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import com.veltanix.file.manager.explorer.base.ui.ComposeFragment
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.permission.PermissionRequester
import com.veltanix.file.manager.explorer.utils.permission.AllFilesAccessRequestInit
import com.veltanix.file.manager.explorer.utils.permission.StorageRequestInit

suspend fun LibraryFragment.checkPermission() {
    // The flag defaults to false, so nothing is requested until something stores true under this
    // key.
    if (getDataStore2().getData("SP_KEY_NEED_REQUEST_STORAGE_PERMISSION", false)) {
        // The permission callback is not a suspend function, so it launches
        // storagePermissionGrantEffect in the fragment's lifecycle scope.
        val onResult: (Boolean) -> Unit = { result: Boolean ->
            ComposeFragment.launchInLifecycleScope(this) {
                storagePermissionGrantEffect(result)
            }
        }

        // From API 30 (R) onward, the all-files access request is used. Older versions use the
        // regular storage request, and each gets a fresh PermissionRequester bound to this
        // fragment.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            AllFilesAccessRequestInit(
                fragment = this@checkPermission, result = onResult
            ).invoke(PermissionRequester(fragment = this@checkPermission))

        } else {
            StorageRequestInit(
                fragment = this@checkPermission, result = onResult
            ).invoke(PermissionRequester(fragment = this@checkPermission))
        }
    }
}
