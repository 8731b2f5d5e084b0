/*
 * Describes one archive entry; pathExtractTo and extractOperationResult are mutable, starting as
 * an empty path and UNKNOWN_OPERATION_RESULT, so the entry can record where and how it was
 * extracted.
 */
package com.renrafen.lib.filemanager.zip.extract

import net.sf.sevenzipjbinding.ExtractOperationResult

data class ZipEntry(
    val pathInArchive: String,
    val isDir: Boolean,
    val size: Long,
    val lastModifiedTime: Long,
    val encrypted: Boolean,
    var pathExtractTo: String = "",
    var extractOperationResult: ExtractOperationResult = ExtractOperationResult.UNKNOWN_OPERATION_RESULT
)
