/*
 * Resolves a content URI string to a KdMediaStoreEntity by querying the content resolver for
 * MediaStore columns of the first row. On Android Q and later the absolute path is rebuilt from
 * volume name, relative path and display name, with the volume name mapped to a root path from
 * getPrimaryAndSdVolumes; older releases read the DATA column directly. Id, size, modification
 * time and duration come from the same row, and name, extension and MIME type are derived from the
 * resolved path. A non-content string, a null cursor, an unknown volume or an exception inside the
 * query all give null.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.renrafen.lib.filemanager.base.getExtension
import com.renrafen.lib.filemanager.base.stripExtension
import com.renrafen.lib.filemanager.base.getFileName
import com.renrafen.lib.filemanager.local.getPrimaryAndSdVolumes
import com.renrafen.lib.filemanager.local.media.KdMediaStoreEntity
import extensions.CoroutineExtensions

class MediaEntityCoroutine(private val context: Context, private val thisGetMediaEntity: String) {
    operator fun invoke(): KdMediaStoreEntity? {
        if (!thisGetMediaEntity.startsWith("content://", ignoreCase = true)) {
            return null
        }
        // The projection depends on the API level because the two path-building branches below
        // need different columns.
        val columns = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.VOLUME_NAME,
                MediaStore.MediaColumns.RELATIVE_PATH,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.SIZE,
                MediaStore.Images.Media.DURATION
            )
        } else {
            arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.SIZE,
                MediaStore.Images.Media.DURATION
            )
        }
        try {
            context.contentResolver.query(
                Uri.parse(thisGetMediaEntity),
                columns,
                null,
                null,
                null
            )?.use { cursor ->
                val colId = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
                // These indices stay -1 for columns not requested on this API level; only the
                // matching branch below reads them.
                var colVolume = -1
                var colPath = -1
                var colName = -1
                var colData = -1
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    colVolume = cursor.getColumnIndex(MediaStore.MediaColumns.VOLUME_NAME)
                    colPath = cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)
                    colName = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                } else {
                    colData = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                }
                val colDate = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)
                val colSize = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
                val durationIndex = cursor.getColumnIndex(MediaStore.Images.Media.DURATION)
                // Volume name to volume root path, skipping volumes without a name
                val volumes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getPrimaryAndSdVolumes().mapNotNull {
                        (it.getVolumeName() ?: return@mapNotNull null) to it.path
                    }.toMap()
                } else null
                // Only the first row is used.
                cursor.moveToFirst()
                val path: String
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val fileName = cursor.getString(colName)
                    val volume = cursor.getString(colVolume)
                    val relativePath = cursor.getString(colPath)
                    // The relative path is appended directly before the name, so it must end with
                    // a slash: volume root "/storage/emulated/0", relative path "DCIM/Camera/" and
                    // name "a.jpg" give "/storage/emulated/0/DCIM/Camera/a.jpg". A volume missing
                    // from the map returns null from invoke.
                    path = volumes?.let {
                        val volumePath = it[volume] ?: return null
                        "$volumePath/$relativePath$fileName"
                    } ?: return null
                } else {
                    path = cursor.getString(colData)
                }
                val size = CoroutineExtensions.parseLongValue(cursor.getString(colSize))
                val id = cursor.getLong(colId)
                // DATE_MODIFIED is in seconds, so multiplying by 1000 gives milliseconds, for
                // example 1600000 becomes 1600000000.
                val lastModified = cursor.getLong(colDate) * 1000L
                 val duration  = cursor.getLong(durationIndex)
                val formatPath = path.getFileName()
                // Extension and MIME type come from the resolved path, not the URI string.
                return KdMediaStoreEntity(
                    id, duration, path, formatPath, formatPath.stripExtension(),
                    formatPath.getExtension(), lastModified, size,
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(formatPath.getExtension())
                )
            } ?: return null
        } catch (e: Exception) {
            // Any failure while querying or reading the cursor is logged and reported to the
            // caller as null.
            e.printStackTrace()
            return null
        }
    }
}
