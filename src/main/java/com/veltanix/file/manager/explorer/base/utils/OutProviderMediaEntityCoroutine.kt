/*
 * Builds a KdMediaStoreEntity for any content URI using only the OpenableColumns display name and
 * size. The URI string itself is stored as the path, the id is -1, and duration and modification
 * time are 0, so no MediaStore lookup or volume mapping takes place. Extension and MIME type are
 * derived from the display name. A non-content string, a null cursor or any exception while
 * reading gives null.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.renrafen.lib.filemanager.base.getExtension
import com.renrafen.lib.filemanager.base.stripExtension
import com.renrafen.lib.filemanager.local.media.KdMediaStoreEntity
import extensions.CoroutineExtensions

class OutProviderMediaEntityCoroutine(
    private val context: Context,
    private val thisGetMediaEntityForOutProvider: String
) {
    operator fun invoke(): KdMediaStoreEntity? {
        if (!thisGetMediaEntityForOutProvider.startsWith("content://", ignoreCase = true)) {
            return null
        }
        val columns = arrayOf(
            OpenableColumns.DISPLAY_NAME,
            OpenableColumns.SIZE
        )
        try {
            context.contentResolver.query(
                Uri.parse(thisGetMediaEntityForOutProvider),
                columns,
                null, null, null
            )?.use { cursor ->
                val colDisplayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val colSize = cursor.getColumnIndex(OpenableColumns.SIZE)
                // Only the first row is read; both columns are taken from it.
                cursor.moveToFirst()
                val size = CoroutineExtensions.parseLongValue(cursor.getString(colSize))
                val filename: String = cursor.getString(colDisplayName)
                // getMimeTypeFromExtension returns null for an unknown extension, so the MIME
                // field can be null.
                return KdMediaStoreEntity(
                    -1,
                    0,
                    thisGetMediaEntityForOutProvider,
                    filename,
                    filename.stripExtension(),
                    filename.getExtension(),
                    0,
                    size,
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename.getExtension())
                )
            } ?: return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
