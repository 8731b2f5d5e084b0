package com.veltanix.file.manager.explorer.utils.permission

import android.os.Build
import androidx.fragment.app.Fragment
import com.veltanix.file.manager.explorer.base.utils.permission.PermissionRequester

fun Fragment.requestStoragePermissionManual(
    result: (success: Boolean) -> Unit,
    needExplain: Boolean,
) {
    PermissionRequester(this).apply {
        if (needExplain) {
            manageStorageRationale =
                ManualStoragePermissionLauncher(this@requestStoragePermissionManual)
        }

        // From Android 11 (R) on, all-files access is requested. Earlier versions ask for the
        // write-storage permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            requestManageStorage(result)
        else
            requestWriteStorage(result)
    }
}

/**
 * Asks for storage access from [fragment] and passes the answer to [listener]; with
 * [requestIfDenied] the manual explanation is shown first when the system will not ask again.
 */
fun requestStoragePermission(
    fragment: Fragment,
    listener: PermissionResultCallback,
    requestIfDenied: Boolean,
) = fragment.requestStoragePermissionManual(listener, requestIfDenied)
