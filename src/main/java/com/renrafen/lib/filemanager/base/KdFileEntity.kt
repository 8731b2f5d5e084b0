package com.renrafen.lib.filemanager.base

/**
 * One entry of a [FileManager] listing. [name] is the full name, [nameWithoutExt] the name
 * without its extension; directories have an empty [ext] and size 0.
 */
open class KdFileEntity(
    val path: String,
    val name: String,
    val nameWithoutExt: String,
    val ext: String,
    val isDirectory: Boolean,
    val dateModified: Long,
    val size: Long,
    val childCount: Int,
    val mimeType: String?
) {
    override fun toString(): String = "KdFileEntity(path=$path, isDirectory=$isDirectory, size=$size, childCount=$childCount)"
}
