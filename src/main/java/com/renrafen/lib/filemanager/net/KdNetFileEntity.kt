package com.renrafen.lib.filemanager.net

import android.webkit.MimeTypeMap
import com.renrafen.lib.filemanager.base.KdFileEntity

/**
 * The MIME type comes from the extension, and is null when the extension is unknown.
 */
class KdNetFileEntity(
    path: String,
    displayName: String,
    nameWithoutExt: String,
    ext: String,
    isDir: Boolean,
    dateModified: Long,
    size: Long,
    childCount: Int,
    val server: String?,
) : KdFileEntity(
    path, displayName, nameWithoutExt,
    ext, isDir, dateModified, size,
    childCount,
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
)
