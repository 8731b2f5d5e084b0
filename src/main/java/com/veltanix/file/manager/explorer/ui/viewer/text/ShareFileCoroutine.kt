package com.veltanix.file.manager.explorer.ui.viewer.text

import android.net.Uri
import com.veltanix.file.manager.explorer.base.utils.shareFiles
import com.veltanix.file.manager.explorer.data.TrustFileProvider
import kotlin.text.startsWith
import extensions.getMimeType

internal suspend fun ShareFileCoroutine(
    activityVm: TextEditorActivityViewModel,
    context: android.content.Context
) {
    // Paths starting with "content" are already content URIs and are parsed as they are; other
    // paths go through TrustFileProvider.
    val fileUri = if (activityVm.filePath.startsWith("content")) {
        Uri.parse(activityVm.filePath)
    } else {
        TrustFileProvider.getUri(activityVm.filePath) ?: return
    }
    val mimeType = context.getMimeType(fileUri.toString()) ?: "text/*"
    context.shareFiles(
        listOf(fileUri),
        mimeType,
        activityVm.fileName.value,
        false
    )
}
