/*
 * Shares APK files by copying each one into the external cache as displayName.apk and passing
 * content URIs from the trusted FileProvider authority to shareFiles. Copying runs on IO. An item
 * that fails is logged and skipped, and nothing is shared when every copy fails.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.veltanix.file.manager.explorer.base.utils.shareFiles
import com.veltanix.file.manager.explorer.data.TrustFileProvider
import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity
import common.AppUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AppActionViewModel.shareApk(items: List<ApkFileEntity>) {
    val uriList = mutableListOf<Uri>()
    withContext(Dispatchers.IO) {
        for (item in items) {
            val cacheApk = File(application.externalCacheDir, "${item.displayName}.apk")
            try {
                // Overwrite replaces any earlier cached copy with the same name.
                File(item.path).copyTo(cacheApk, overwrite = true)
                uriList += FileProvider.getUriForFile(
                    application,
                    TrustFileProvider.authority,
                    cacheApk
                )
            } catch (e: Exception) {
                AppUtils.logger().log(Log.ERROR, AppUtils.stackTraceString(e))
            }
        }
    }
    if (uriList.isEmpty()) return
    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk") ?: "*/*"
    application.shareFiles(
        uriList,
        mimeType,
        "分享APP",
        false
    )
}
