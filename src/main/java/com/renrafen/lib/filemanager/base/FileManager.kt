package com.renrafen.lib.filemanager.base

import com.veltanix.file.manager.explorer.utils.file.DeleteProgressUpdater
import java.io.InputStream
import java.io.OutputStream

/**
 * One file system the app browses: local storage, a SAF tree, or an FTP, SFTP or SMB share.
 * Paths are absolute within that file system.
 */
interface FileManager {
    /**
     * @param countChildren fill in [KdFileEntity.childCount] for directories
     * @param showHidden list entries whose name starts with a dot
     */
    fun listFiles(path: String, countChildren: Boolean, showHidden: Boolean): Result<List<KdFileEntity>>

    fun exists(path: String): Result<Boolean>

    /**
     * The entry at [path]; null when the file system has none.
     */
    fun getFile(path: String, countChildren: Boolean, showHidden: Boolean): Result<KdFileEntity?>

    fun createFile(filePath: String): Result<Boolean>

    fun createDirectory(dirPath: String): Result<Boolean>

    fun rename(path: String, newPath: String): Result<Boolean>

    /**
     * A stream over the file's bytes from [offset] on; the caller closes it.
     */
    fun openInputStream(offset: Long, path: String): Result<InputStream?>

    fun openInputStream(path: String): Result<InputStream?> = openInputStream(0L, path)

    fun openOutputStream(path: String): Result<OutputStream?>

    /**
     * Deletes each path with everything under it, reporting progress on the main thread.
     */
    suspend fun delete(pathList: List<String>, onProgress: DeleteProgressUpdater?): Result<DeleteProgress>
}
