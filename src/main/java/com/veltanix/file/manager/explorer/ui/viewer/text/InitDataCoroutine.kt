/*
 * Loads the file at filePath into the editor. The source is chosen by the path's prefix or by the
 * type of fileManager: a content URI is read through the content resolver, a local file through
 * LocalFileManager, and a network file through NetFileManager. Each branch reads the whole stream
 * as UTF-8 and sets fileName. The text then goes through onTextFieldValueChange and into
 * savedText, so the editor starts with no unsaved changes.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import android.net.Uri
import com.renrafen.lib.filemanager.local.manager.LocalFileManager
import com.renrafen.lib.filemanager.net.NetFileManager
import androidx.compose.ui.text.input.TextFieldValue
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager

internal suspend fun TextEditorActivityViewModel.initDataCoroutine() {
    var initValue = ""
    when {
        // The content check comes first, so a content URI is read through the resolver whatever
        // fileManager is set to. If no branch matches, the editor opens with empty text.
        filePath.startsWith("content") -> {
            val uri = Uri.parse(filePath)
            application.contentResolver.query(
                uri,
                arrayOf(
                    android.provider.OpenableColumns.DISPLAY_NAME,
                    android.provider.OpenableColumns.SIZE,
                ),
                null,
                null,
                null
            )?.use { cursor ->
                val displayNameColumn =
                    cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                // fileName is set only when the query returns at least one row and has a
                // DISPLAY_NAME column; otherwise it keeps its previous value.
                if (cursor.count >= 1) {
                    cursor.moveToFirst()
                    if (displayNameColumn > -1) {
                        fileName.value = cursor.getString(displayNameColumn)
                    }
                }
            }
            application.contentResolver.openInputStream(uri)
                ?.use { inputStream ->
                    val value = inputStream.readBytes()
                    initValue = value.toString(Charsets.UTF_8)
                }
        }

        fileManager is LocalFileManager -> {
            fileName.value = filePath.substringAfterLast("/")
            val result = (fileManager as LocalFileManager).openInputStream(filePath)
            // A failed result or a null stream leaves initValue empty, so the editor opens blank
            // instead of throwing.
            result.getOrNull()?.use { inputStream ->
                val value = inputStream.readBytes()
                initValue = value.toString(Charsets.UTF_8)
            }
        }

        fileManager is NetFileManager -> {
            val netEntity = NetClientManager.parseFileFromUrl(filePath)!!
            // netFilePath is stored because save writes back to this path, not to filePath.
            netFilePath = netEntity.path
            fileName.value = netEntity.displayName
            val result = (fileManager as NetFileManager).openInputStream(netFilePath)
            result.getOrNull()?.use { inputStream ->
                val value = inputStream.readBytes()
                initValue = value.toString(Charsets.UTF_8)
            }
        }
    }
    // savedText still holds its previous value here (empty on first load), so any text longer than
    // 1000 characters triggers the width check in onTextFieldValueChange.
    onTextFieldValueChange(TextFieldValue(initValue))
    savedText.value = initValue
}
