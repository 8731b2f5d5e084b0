/*
 * Implements LocalFileManager over plain java.io.File paths and wraps each operation in a Result,
 * so exceptions come back as failures instead of propagating. createFile, rename and delete report
 * the paths they changed to MediaRepository once they succeed, but createDirectory does not.
 * listFiles passes restricted children to whichever manager LocalFileManagerProvider picks. delete
 * first gathers every entry through FileTreeWalk, then removes them one at a time on the IO
 * dispatcher and posts progress to the Main dispatcher.
 */
package com.renrafen.lib.filemanager.local.manager

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import com.renrafen.lib.filemanager.base.DeleteProgress
import com.renrafen.lib.filemanager.base.KdFileEntity
import com.renrafen.lib.filemanager.base.FileTreeWalk
import com.renrafen.lib.filemanager.base.getParentPath
import com.renrafen.lib.filemanager.local.context
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.veltanix.file.manager.explorer.utils.file.DeleteProgressUpdater
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Local file manager backed by java.io.File.
 */
object LocalNormalFileManager : LocalFileManager {

    override fun openInputStream(
        position: Long,
        path: String
    ): Result<InputStream> {
        // The caller owns the returned stream and must close it, because nothing here closes it on
        // success.
        return try {
            val inputStream = FileInputStream(File(path))
            Result.success(inputStream.apply {
                // The stream is advanced by position bytes before it is handed out, so reads begin
                // at that offset.
                skip(position)
            })
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun openOutputStream(path: String): Result<OutputStream> {
        return try {
            Result.success(FileOutputStream(File(path)))
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun exists(path: String): Result<Boolean> {
        return try {
            Result.success(File(path).exists())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun createFile(filePath: String): Result<Boolean> {
        return try {
            val file = File(filePath)
            // The return value of createNewFile is ignored and success is judged by exists()
            // instead, so a file that was already there also counts as success and is reported to
            // MediaRepository again.
            file.createNewFile()
            val success = file.exists()
            if (success) {
                MediaRepository.notifyDeleteAndAdd(pathsAdd = setOf(filePath))
            }
            Result.success(success)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun createDirectory(dirPath: String): Result<Boolean> {
        return try {
            val dir = File(dirPath)
            // The result is judged by exists() after mkdirs, so a directory that already exists
            // returns success(true), and a path held by a regular file also returns true.
            dir.mkdirs()
            Result.success(dir.exists())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun rename(path: String, newPath: String): Result<Boolean> {
        return try {
            // renameTo gives false rather than throwing for most failures, and MediaRepository is
            // told only when the move actually happened.
            val result = File(path).renameTo(File(newPath))
            if (result) {
                MediaRepository.notifyRename(mapOf(path to newPath))
            }
            Result.success(result)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun listFiles(
        path: String,
        includeSize: Boolean,
        includeHidden: Boolean
    ): Result<List<KdLocalFileEntity>> {
        val excluded = LocalFileManagerProvider.excludedPaths

        // This is worked out once per listing. It is true only when some excluded path has this
        // directory as its parent, for example an excluded "/x/y/z" when path is "/x/y". Only then
        // does each child pay for an isRestrictedPath check.
        val hasSubPaths = excluded.any { it.getParentPath() == path }
        return try {
            Result.success(File(path).listFiles()
                ?.filter { includeHidden || !it.isHidden }
                ?.mapNotNull {
                    // With mapNotNull, a restricted child whose SAF lookup fails (getOrNull gives
                    // null) is left out of the list rather than failing the whole listing.
                    if (hasSubPaths && LocalFileManagerProvider.isRestrictedPath(it.absolutePath)) {
                        // restricted path: read it through SAF when that manager is usable
                        val localFileEntity =
                            LocalFileManagerProvider.getManagerForPath(context, it.absolutePath)

                        if (localFileEntity is SafFileManager && localFileEntity.isSafBacked()) {
                            //fetch file size and children count
                            localFileEntity.getFile(
                                it.absolutePath,
                                includeSize,
                                includeHidden
                            ).getOrNull()
                        } else {
                            // This is the fallback when the chosen manager cannot serve the path:
                            // the entry is still listed, but without a child count and with hidden
                            // children not shown, whatever the caller asked for.
                            KdLocalFileEntity.fromFile(
                                it,
                                countChildren = false,
                                isShowHiddenFiles = false
                            )
                        }
                    } else {
                        KdLocalFileEntity.fromFile(
                            it,
                            countChildren = includeSize,
                            isShowHiddenFiles = includeHidden
                        )
                    }
                } ?: emptyList())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun delete(
        pathList: List<String>,
        onDeleteProgress: DeleteProgressUpdater?
    ): Result<DeleteProgress> {
        // All work runs on the IO dispatcher, and cancellation of the caller reaches both loops
        // through ensureActive.
        return withContext(Dispatchers.IO) {
            val filesList = mutableListOf<KdFileEntity>()
            val deletedPaths = mutableListOf<KdFileEntity>()

            for (file in pathList) {
                try {
                    val entity = KdLocalFileEntity.fromFile(
                        File(file),
                        countChildren = false,
                        isShowHiddenFiles = false
                    )
                    // Every path is expanded through FileTreeWalk before anything is deleted, so
                    // the totals in DeleteProgress are fixed up front. A failure while expanding
                    // any single path aborts the call before any file is removed.
                    filesList.addAll(
                        FileTreeWalk(this@LocalNormalFileManager, entity, 2).toList()
                    )
                    // Cancellation thrown here is caught by the catch below and returned as a
                    // failure, while nothing has been deleted yet.
                    ensureActive()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@withContext Result.failure(e)
                }
            }

            var deletedFileCount = 0
            var deletedDirCount = 0
            val totalDirCount = filesList.count { it.isDirectory }
            val totalFileCount = filesList.size - totalDirCount

            for (fileEntity in filesList) {
                try {
                    // File.delete returns false instead of throwing when it cannot delete, and
                    // such entries are simply not counted.
                    val success = File(fileEntity.path).delete()
                    if (success) {
                        if (fileEntity.isDirectory) {
                            deletedDirCount += 1
                        } else {
                            deletedFileCount += 1
                        }
                        deletedPaths.add(fileEntity)
                        // The counts are taken here, before the report runs on Main. withContext
                        // waits for these children before returning.
                        val progress = DeleteProgress(deletedFileCount, deletedDirCount, totalFileCount, totalDirCount)
                        launch(Dispatchers.Main) {
                            onDeleteProgress?.invoke(progress)
                        }
                    }
                    ensureActive()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Other exceptions only skip the current entry and the loop continues. On
                    // cancellation, MediaRepository is told about the paths already removed before
                    // returning, so the media index matches what is actually gone.
                    if (e is CancellationException) {
                        MediaRepository.notifyDeleteAndAdd(deletedPaths.map { it.path })
                        return@withContext Result.failure(e)
                    }
                }
            }

            MediaRepository.notifyDeleteAndAdd(deletedPaths.map { it.path })
            // Example: with 3 files and 1 directory collected, where 2 files and the directory are
            // deleted, the result is DeleteProgress(2, 1, 3, 1).
            Result.success(DeleteProgress(deletedFileCount, deletedDirCount, totalFileCount, totalDirCount))
        }
    }

    override fun getFile(
        path: String,
        countChildren: Boolean,
        showHidden: Boolean
    ): Result<KdLocalFileEntity> {
        return try {
            Result.success(KdLocalFileEntity.fromFile(File(path), countChildren, showHidden))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun isSafBacked(): Boolean {
        // On Android R and later this reports all-files access. Below R it reports whether
        // READ_EXTERNAL_STORAGE is granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun isLocalOnly(): Boolean {
        // This uses the same all-files check on R and later, and only differs from isSafBacked
        // below R, where it tests WRITE_EXTERNAL_STORAGE.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }
}
