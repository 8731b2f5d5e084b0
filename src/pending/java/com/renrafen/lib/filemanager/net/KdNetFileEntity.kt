package com.renrafen.lib.filemanager.net

import android.webkit.MimeTypeMap
import com.renrafen.lib.filemanager.base.KdFileEntity

/**
 * The MIME type comes from the extension, and is null when the extension is null or unknown.
 */
class KdNetFileEntity(
    path: String,
    name: String,
    parent: String?,
    extension: String?,
    isDirectory: Boolean,
    length: Long,
    lastModified: Long,
    flags: Int,
    val server: String?,
) : KdFileEntity(
    path, name, parent,
    extension, isDirectory, length, lastModified,
    flags,
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
)
