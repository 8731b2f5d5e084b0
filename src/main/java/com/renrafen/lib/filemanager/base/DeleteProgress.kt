package com.renrafen.lib.filemanager.base

/**
 * Counts of a delete run: what has been deleted so far against what was found to delete.
 */
data class DeleteProgress(
    val deletedFiles: Int,
    val deletedDirectories: Int,
    val totalFiles: Int,
    val totalDirectories: Int
) {
    /** Entries deleted so far, files and directories together. */
    val current: Int get() = deletedFiles + deletedDirectories

    /** Entries to delete, files and directories together. */
    val total: Int get() = totalFiles + totalDirectories
}
