/*
 * Builds file entities from java.io.File, reading name, extension, size, modification time and
 * child count from the file system at call time. The MIME type comes from the extension. Entities
 * made by fromFile always carry an empty safUri.
 */
package com.renrafen.lib.filemanager.local.manager

import android.webkit.MimeTypeMap
import com.renrafen.lib.filemanager.base.KdFileEntity
import com.renrafen.lib.filemanager.base.getExtension
import com.renrafen.lib.filemanager.base.stripExtension
import java.io.File
import java.io.FileFilter

open class KdLocalFileEntity(
    path: String,
    displayName: String,
    name: String,
    extension: String,
    isDirectory: Boolean,
    lastModified: Long,
    size: Long,
    childCount: Int,
    open val safUri: String,
) : KdFileEntity(
    path, displayName, name, extension, isDirectory, lastModified, size, childCount,
    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
) {
    companion object {
        /***
         * @param isShowHiddenFiles 只有 [countChildren] 为 true 且 [isDirectory] 为 true 生效
         */
        fun fromFile(file: File, countChildren: Boolean, isShowHiddenFiles: Boolean): KdLocalFileEntity {
            val displayName = file.name
            val isDirectory = file.isDirectory
            val path = file.absolutePath
            // Directories keep the full name and get an empty extension, so a folder named "a.b"
            // stays "a.b".
            val name = if (isDirectory) displayName else displayName.stripExtension()
            val extension = if (isDirectory) "" else displayName.getExtension()
            val lastModified = file.lastModified()
            // Directories report size 0; their contents are not summed.
            val size = if (isDirectory) 0L else file.length()
            val childCount = if (countChildren && isDirectory) {
                // listFiles returns null when the directory can't be listed, which is counted as 0
                // children. Hidden entries are skipped unless isShowHiddenFiles is set.
                file.listFiles(FileFilter { isShowHiddenFiles || !it.isHidden })?.size ?: 0
            } else 0
            return KdLocalFileEntity(
                path,
                displayName,
                name,
                extension,
                isDirectory,
                lastModified,
                size,
                childCount,
                safUri = ""
            )
        }
    }
}
