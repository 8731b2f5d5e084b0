/*
 * Hands files to other components. shareFile sends one or more paths to a system share sheet, and
 * onClickFile picks a viewer screen from the file's extension. Paths starting with http are passed
 * on as URIs. Other paths become content URIs through TrustFileProvider, and a null URI ends in an
 * error toast. Sharing and the generic open fallback run in the app coroutine scope, while the
 * typed viewers start directly from the caller. openFileItem only forwards to onClickFile.
 */
package com.veltanix.file.manager.explorer.utils

import android.content.Context
import android.content.Intent
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import bundle.ToastUtils
import bundle.showToast
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getFileExtension
import com.veltanix.file.manager.explorer.base.utils.shareFiles
import com.veltanix.file.manager.explorer.data.TrustFileProvider
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.ui.viewer.audio.AudioPlayerActivity
import com.veltanix.file.manager.explorer.ui.viewer.image.ImageViewerActivity
import com.veltanix.file.manager.explorer.ui.viewer.text.TextEditorActivity
import com.veltanix.file.manager.explorer.ui.viewer.video.VideoPlayerActivity
import com.veltanix.file.manager.explorer.utils.app.AppInstallAndUninstallActivity
import extensions.CoroutineExtensions
import app.filetype.FileTypes
import kotlinx.coroutines.launch
import java.io.File

/**
 * When onlyRead is false, the shared URIs also get write permission. An empty list shows a toast
 * and returns before any coroutine starts.
 */
fun Context.shareFile(
    pathToShare: List<String>,
    onlyRead: Boolean,
) {
    if (pathToShare.isEmpty()) {
        ToastUtils.showToast(R.string.app_The_empty_folder_cannot_be_shared, false)
        return
    }

    CoroutineExtensions.appScope().launch {
        if (pathToShare.size == 1) {
            // With a single path, the name after the last separator becomes the share title and
            // its extension picks the MIME type. For http paths the name comes from the URI path,
            // and it is empty when the URI has no path.
            val uri = if (pathToShare[0].startsWith("http")) {
                pathToShare[0].toUri()
            } else {
                TrustFileProvider.getUri(pathToShare[0])
            }
            val fileType = if (pathToShare[0].startsWith("http")) {
                pathToShare[0].toUri().path?.substringAfterLast(File.separatorChar) ?: ""
            } else {
                pathToShare[0].substringAfterLast(File.separator)
            }
            if (uri == null) {
                showToast(R.string.app_toast_operate_error, false)
                return@launch
            }
            shareFiles(
                uriList = listOf(uri),
                mimeType = CoroutineExtensions.getMimeTypeFromFileType(fileType.getFileExtension()),
                title = fileType,
                grantWriteUriPermission = !onlyRead,
            )
        } else {
            var fileType = ""
            var mimeType = "*/*"
            val types = pathToShare.map { path -> CoroutineExtensions.mimeTypeOf(this@shareFile, path) }
            if (!types.contains("")) {
                val folderPaths = types.filterNotNull().groupBy { it.substringBeforeLast(File.separatorChar) }
                if (folderPaths.size == 1) {
                    val sameTypes = types.toSet()
                    mimeType = if (sameTypes.size != 1) {
                        folderPaths.keys.first() + "/*"
                    } else {
                        sameTypes.first() ?: "*/*"
                    }
                }
            }

            // Paths whose provider URI is null are dropped, so only a list with no URI at all is
            // rejected.
            val uris = pathToShare.mapNotNull { path ->
                if (path.startsWith("http")) {
                    path.toUri()
                } else {
                    TrustFileProvider.getUri(path)
                }
            }
            if (pathToShare[0].startsWith("http")) {
                fileType = pathToShare.last().toUri().path?.substringAfterLast(File.separatorChar) ?: ""
            } else {
                fileType = pathToShare[0].substringAfterLast(File.separator)
            }

            if (uris.isEmpty()) {
                showToast(R.string.app_toast_operate_error, false)
                return@launch
            }
            // The title is one file name plus the count of the remaining paths.
            shareFiles(
                uriList = uris,
                mimeType = mimeType,
                title = "$fileType + ${pathToShare.size - 1}个文件",
                grantWriteUriPermission = !onlyRead,
            )
        }
    }
}

/**
 * A resolved path starting with / must exist on disk; resolved paths in any other form skip this
 * check.
 */
fun FragmentActivity.onClickFile(
    item: BaseFileEntity,
    itemList: List<BaseFileEntity>,
) {
    val path = item.path
    val resolvedPath = item.resolvedPath
    if (resolvedPath.startsWith("/") && !File(resolvedPath).exists()) {
        ToastUtils.showToast(R.string.app_File_not_found, false)
        return
    }

    // For video, audio and image items, the playlist holds every item of the same category in
    // itemList, in list order, each by its local path or resolved path. An APK gives a one-entry
    // list, and any other type leaves the list empty.
    var playlist: List<String> = emptyList()
    val ext = path.getFileExtension()
    val local = item.isLocal
    if (ext in FileTypes.APK_EXTENSIONS) {
        playlist = listOf(if (local) path else resolvedPath)
    } else if (ext in FileTypes.VIDEO_EXTENSIONS) {
        playlist = itemList.filter { it.ext in FileTypes.VIDEO_EXTENSIONS }
            .map { if (it.isLocal) it.path else it.resolvedPath }
    } else if (ext in FileTypes.AUDIO_EXTENSIONS) {
        playlist = itemList.filter { it.ext in FileTypes.AUDIO_EXTENSIONS }
            .map { if (it.isLocal) it.path else it.resolvedPath }
    } else if (ext in FileTypes.IMAGE_EXTENSIONS_API26) {
        playlist = itemList.filter { it.ext in FileTypes.IMAGE_EXTENSIONS_API26 }
            .map { if (it.isLocal) it.path else it.resolvedPath }
    }

    // Local items open by path and others by resolvedPath. The screen is then chosen from
    // item.ext, in the same order as the playlist checks.
    val filePath = if (local) path else resolvedPath
    if (item.ext in FileTypes.APK_EXTENSIONS) {
        startActivity(
            Intent(this, AppInstallAndUninstallActivity::class.java).apply {
                putExtra("arg_for_uninstall", true)
                putStringArrayListExtra(
                    "arg_apk_uri",
                    ArrayList(listOf(filePath)),
                )
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            },
        )
    } else if (item.ext in FileTypes.VIDEO_EXTENSIONS) {
        VideoPlayerActivity.Launcher.start(this, filePath, playlist)
    } else if (item.ext in FileTypes.AUDIO_EXTENSIONS) {
        AudioPlayerActivity.Launcher.start(this, filePath, playlist)
    } else if (item.ext in FileTypes.IMAGE_EXTENSIONS_API26) {
        ImageViewerActivity.Launcher.start(this, filePath, playlist)
    } else if (item.ext in FileTypes.TEXT_EXTENSIONS) {
        val file = File(filePath)
        // Text files above 2 MiB (2,097,152 bytes) are refused; a missing file has length 0 and
        // passes this check.
        if (file.length() > 1024 * 1024 * 2) {
            ToastUtils.showToast(R.string.app_Doesnt_support_opening_text_over_2MB, false)
            return
        }
        TextEditorActivity.Launcher.launch(this, filePath)
    } else {
        // Any other type goes to the system chooser through openFile, which suspends and so must
        // run inside a coroutine.
        CoroutineExtensions.appScope().launch {
            openFile(filePath, this@onClickFile)
        }
    }
}

/** The callers' name for [onClickFile]: opens [item] by its type, with [list] for the playlist. */
fun FragmentActivity.openFileItem(item: BaseFileEntity, list: List<BaseFileEntity>) = onClickFile(item, list)

@JvmName("openFileItemIn")
fun openFileItem(activity: FragmentActivity, item: BaseFileEntity, list: List<BaseFileEntity>) =
    activity.onClickFile(item, list)
