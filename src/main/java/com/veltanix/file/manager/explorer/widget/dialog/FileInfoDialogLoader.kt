/*
 * Fills the info dialog's size and contents states for a file entity. For a directory with a
 * manager, it launches an IO coroutine that walks the tree. The walk counts subfolders and the
 * direct files of each visited folder, and sums their sizes. After every folder it republishes the
 * formatted counts and size, so the dialog updates live. In every other case only the entity's own
 * size is formatted and set, synchronously.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import android.webkit.MimeTypeMap
import androidx.compose.runtime.MutableState
import com.renrafen.lib.filemanager.base.FileTreeWalk
import com.renrafen.lib.filemanager.base.KdFileEntity
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.base.utils.getQuantityStringSafe
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

suspend fun CoroutineScope.FileInfoDialogLoader(
    fileEntity: BaseFileEntity,
    currFileContentsStr: MutableState<String>,
    currFileSizeStr: MutableState<String>,
) {
    val manager = fileEntity.getManager()
    // A directory whose manager is null falls to the else branch. It shows only its own recorded
    // size and no counts.
    if (fileEntity.isDir && null != manager) {
        var childDirCount = 0
        var childFileCount = 0
        var totalFileSize = 0L
        // Launched in the caller's scope, so cancelling that scope stops the walk. The function
        // itself returns right after launching.
        launch(Dispatchers.IO) {
            // Null when the extension is unknown. It is used only for the entity built to start
            // the walk.
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileEntity.ext)
            val childEntity = KdFileEntity(
                fileEntity.path,
                fileEntity.displayName,
                fileEntity.nameWithoutExt,
                fileEntity.ext,
                fileEntity.isDir,
                fileEntity.dateModified,
                fileEntity.size,
                fileEntity.childCount,
                mime
            )
            // Every directory below the root adds one folder; every directory entered adds its
            // direct files and their sizes to the totals.
            FileTreeWalk(manager, childEntity).filter { it.isDirectory }.forEach {
                ensureActive()
                // If the walk yields the root itself, it is not counted as a folder. For example,
                // a root with two subfolders ends with childDirCount 2.
                if (it.path != childEntity.path) childDirCount++
                val result = manager.listFiles(it.path, false, false)
                // A failed listing counts as empty, so an unreadable folder adds nothing instead
                // of ending the walk.
                val resultSafe = result.getOrDefault(emptyList())
                val childFiles = resultSafe.filterNot { file ->
                    file.isDirectory
                }
                childFileCount += childFiles.size
                // Only direct files of this folder are summed. For example, files of 100 and 250
                // bytes add 350 to the total.
                val childFileSize = childFiles.sumOf { file -> file.size }
                totalFileSize += childFileSize
                val childDirStr = getQuantityStringSafe(R.plurals.app_Folders, childDirCount, childDirCount)
                val childFileStr = getQuantityStringSafe(R.plurals.app_Files, childFileCount, childFileCount)
                currFileContentsStr.value = "$childDirStr  $childFileStr"
                currFileSizeStr.value = formatSize(2, totalFileSize)
            }
            // Publishes once more after the walk. If no folder was visited, this still sets zero
            // counts and a zero size.
            val childDirStr = getQuantityStringSafe(R.plurals.app_Folders, childDirCount, childDirCount)
            val childFileStr = getQuantityStringSafe(R.plurals.app_Files, childFileCount, childFileCount)
            currFileContentsStr.value = "$childDirStr  $childFileStr"
            currFileSizeStr.value = formatSize(2, totalFileSize)
        }
    } else {
        // For a file the reported size is used as is. No walk or listing happens.
        currFileSizeStr.value = formatSize(2, fileEntity.size)
    }
}
