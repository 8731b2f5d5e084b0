/*
 * Opens a path in an app the user picks through the system chooser. Paths starting with http are
 * used directly as URIs, and other paths go through TrustFileProvider.
 */
package com.veltanix.file.manager.explorer.utils

import android.app.Activity
import bundle.showToast
import androidx.core.net.toUri
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.openWithChooser
import com.veltanix.file.manager.explorer.data.TrustFileProvider

internal suspend fun openFile(path: String, activity: Activity) {
    val uri = if (path.startsWith("http")) {
        path.toUri()
    } else {
        TrustFileProvider.getUri(path)
    }
    // The provider gives null for a path it cannot map; the user then sees an error toast and
    // nothing opens.
    if (uri == null) {
        showToast(R.string.app_toast_operate_error, false)
        return
    }
    activity.openWithChooser(uri)
}
