/*
 * Immutable value holding one media entry's id, duration, path, name parts, modification time,
 * size and nullable MIME type.
 */
package com.renrafen.lib.filemanager.local.media

data class KdMediaStoreEntity(
    val id: Long,
    val duration: Long,
    val path: String,
    val displayName: String,
    val nameWithoutExt: String,
    val ext: String,
    val dateModified: Long,
    val size: Long,
    val mimeType: String?
)
