/*
 * Builds a list of file paths to rescan by comparing MediaStore's external files table with what
 * is on disk. syncMediaStore runs on the IO dispatcher and reads the table page by page through
 * queryPage. It then walks each volume directory: a path found in both places is removed, and a
 * path found only on disk is added. For distinct paths, the list therefore ends up holding paths
 * known to just one side, and it is handed to MediaStoreUpdater's queue. pageSize and retryCount
 * live on the instance, so changes made during a retry carry over to later runs.
 */
package com.renrafen.lib.filemanager.local.media

import android.content.ContentResolver
import android.content.Context
import android.database.SQLException
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import com.renrafen.lib.filemanager.base.hasExtension
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import extensions.appScope
import java.io.File

/**
 * Keys of volumePaths are matched against VOLUME_NAME values; values are used as path prefixes and
 * as the roots walked on disk.
 */
internal class MediaStoreFullSyncer(
    private val context: Context,
    private val volumePaths: Map<out String?, String>
) {
    /**
     * Rows requested per query; it is only ever halved, e.g. 50,000 → 25,000 → 12,500, and keeps
     * its reduced value for later syncs.
     */
    private var pageSize = 50_000
    /**
     * Never reset, so at most five read-row retries happen over the instance's lifetime.
     */
    private var retryCount = 0

    /**
     * Returns a cursor for one page starting at offset, or null if the provider rejects the
     * arguments with IllegalArgumentException.
     */
    private fun queryPage(offset: Int) = try {
        // From Q the full path is rebuilt from volume, relative path and display name; earlier
        // versions read the DATA column directly.
        val projection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf<String>(
                MediaStore.Files.FileColumns.VOLUME_NAME,
                MediaStore.Files.FileColumns.RELATIVE_PATH,
                MediaStore.Files.FileColumns.DISPLAY_NAME
            )
        } else {
            @Suppress("DEPRECATION")
            arrayOf<String>(
                MediaStore.Files.FileColumns.DATA
            )
        }
        // O and later pass limit and offset as query-argument bundle entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                projection,
                Bundle().apply {
                    putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize)
                    putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
                },
                null
            )
        } else {
            // Older versions append LIMIT and OFFSET to the sort order, which also orders rows by
            // _ID so successive offsets step through one ordering.
            context.contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                projection,
                null,
                null,
                "${MediaStore.Files.FileColumns._ID} LIMIT $pageSize OFFSET $offset"
            )
        }
    } catch (e: IllegalArgumentException) {
        null
    }

    @Suppress("DEPRECATION")
    fun syncMediaStore() {
        // Each retry below launches a fresh coroutine and returns, so only the last run reaches
        // the enqueue step.
        appScope().launch(Dispatchers.IO) {
            val time = System.currentTimeMillis()
            var list = arrayListOf<String>()
            var count = 0
            var offset = 0
            try {
                // The loop repeats while the last page came back full. With 120,000 rows and
                // pageSize 50,000, offsets 0, 50,000 and 100,000 return 50,000, 50,000 and 20,000
                // rows, so it stops after the third. A null cursor leaves count at 0 and also
                // stops it.
                do {
                    count = 0
                    queryPage(offset)
                        ?.use {
                            count = it.count
                            var columnIndexDisplayName = -1
                            var columnIndexRelativePath = -1
                            var columnIndexVolumeName = -1
                            var columnIndexData = -1
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                columnIndexVolumeName =
                                    it.getColumnIndex(MediaStore.Files.FileColumns.VOLUME_NAME)
                                columnIndexRelativePath = it.getColumnIndex(
                                    MediaStore.Files.FileColumns.RELATIVE_PATH
                                )
                                columnIndexDisplayName = it.getColumnIndex(
                                    MediaStore.Files.FileColumns.DISPLAY_NAME
                                )
                            } else {
                                columnIndexData =
                                    it.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                            }
                            while (it.moveToNext()) {
                                // Errors on a single row are caught here so the rest of the page
                                // is still read; only errors from query, count or moveToNext reach
                                // the outer handlers.
                                try {
                                    val path =
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            volumePaths[it.getString(columnIndexVolumeName)]
                                                ?.let { volumePath ->
                                                    val relativePath =
                                                        it.getString(columnIndexRelativePath)
                                                    val displayName =
                                                        it.getString(columnIndexDisplayName)
                                                    // A root-level relative path of "/" would otherwise
                                                    // give a double slash. For example,
                                                    // "/storage/emulated/0" with "Download/" and "a.pdf"
                                                    // gives "/storage/emulated/0/Download/a.pdf".
                                                    if (relativePath == "/") {
                                                        "$volumePath$relativePath$displayName"
                                                    } else {
                                                        "$volumePath/$relativePath$displayName"
                                                    }
                                                }
                                                    ?: // Skip rows whose volume has no known path.
                                                    continue
                                        } else {
                                            it.getString(columnIndexData)
                                        }
                                    // The disk walk applies the same hasExtension test, so both
                                    // sides are compared on the same kind of path.
                                    if (path.hasExtension()) {
                                        list.add(path)
                                    }
                                } catch (e: Exception) {
                                    e.stackTraceToString()
                                }
                            }
                        }
                    offset += pageSize
                } while (count >= pageSize)
            } catch (e: SQLException) {
                // The text is matched anywhere in the stack trace, causes included. The page size
                // is halved and the sync restarts from offset 0 with a new empty list; once
                // pageSize reaches 1, the error is rethrown.
                if (e.stackTraceToString().contains("Row too big to fit into CursorWindow") &&
                    pageSize > 1
                ) {
                    // Retry with a smaller page size.
                    pageSize /= 2
                    syncMediaStore()
                    return@launch
                }
                throw e
            } catch (e: IllegalStateException) {
                // A failed row read restarts the whole sync after two seconds, while retryCount is
                // below 5.
                if (e.stackTraceToString().contains("Couldn't read row") && retryCount < 5) {
                    retryCount++
                    delay(2000)
                    syncMediaStore()
                    return@launch
                }
                throw e
            }
            // Number of paths taken from MediaStore before the disk comparison changes the list.
            val counter = list.size
            val dbTime = System.currentTimeMillis() - time
            val midBig = System.currentTimeMillis()
            volumePaths.values.forEach { volumePath ->
                list = ArrayList(list)
                // Files found on disk that MediaStore already lists are dropped, the others are added.
                for (file in File(volumePath).walk().onEnter { !it.isHidden }) {
                    val fullPath = file.absolutePath
                    if (fullPath.hasExtension()) {
                        // indexOf removes only the first match, so a path listed twice by
                        // MediaStore keeps one copy.
                        val index = list.indexOf(fullPath)
                        if (index >= 0) {
                            list.removeAt(index)
                        } else {
                            list.add(fullPath)
                        }
                    }
                }
            }
            val diff = list.size - counter
            val bigTime = System.currentTimeMillis() - midBig
            // This only adds the paths to the shared queue; the updater's handler thread takes
            // them one by one.
            MediaStoreUpdater.enqueuePaths(list)
        }
    }
}
