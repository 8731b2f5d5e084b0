package com.renrafen.lib.filemanager.net

import android.webkit.MimeTypeMap
import com.renrafen.lib.filemanager.base.KdFileEntity

/**
 * The MIME type comes from the extension, and is null when the extension is unknown.
 */
class KdNetFileEntity(
    path: String,
    name: String,
    nameWithoutExt: String,
    extension: String,
    isDirectory: Boolean,
    lastModified: Long,
    length: Long,
    childCount: Int,
    val server: String?,
) : KdFileEntity(
    path, name, nameWithoutExt,
    extension, isDirectory, lastModified, length,
    childCount,
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
)
