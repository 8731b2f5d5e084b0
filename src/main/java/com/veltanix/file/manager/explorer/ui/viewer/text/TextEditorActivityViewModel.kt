/*
 * Holds the text editor's state: the file name, the edited text, the last saved text, the undo
 * history, mode flags, and display settings loaded from a data store. initDataCoroutine fills the
 * text and savedText, and edits arrive through onTextFieldValueChange. checkUnsavedChanges
 * compares the text with savedText to raise hasPendingChanges. save writes the text back through
 * the same source that was chosen by prefix or fileManager type, and writeContent then resets
 * savedText, the undo history and the pending flags, and announces local changes.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import android.app.Application
import android.graphics.Paint
import android.net.Uri
import android.util.TypedValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.renrafen.lib.filemanager.base.FileManager
import com.renrafen.lib.filemanager.local.manager.LocalFileManager
import com.renrafen.lib.filemanager.local.manager.LocalNormalFileManager
import com.renrafen.lib.filemanager.local.media.MediaStoreUpdater
import com.renrafen.lib.filemanager.net.NetFileManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import bundle.ToastUtils
import java.io.BufferedWriter
import java.io.IOException
import java.io.FileNotFoundException
import java.io.OutputStreamWriter
import kotlin.math.abs

class TextEditorActivityViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {

    /**
     * Its runtime type picks the read and write path when filePath is not a content URI; when it
     * is null, neither the local nor the network branch runs.
     */
    var fileManager: FileManager? = null

    internal val fileName = mutableStateOf("")

    /**
     * The text as last loaded or written; it is the baseline for checkUnsavedChanges, save and the
     * large-text length check.
     */
    internal val savedText = mutableStateOf("")

    internal val textFieldValue = mutableStateOf(TextFieldValue())

    // The undo history of the text field; a new one starts after each save and each entry into
    // edit mode.
    internal val undoManager = mutableStateOf(EditorUndoManager())

    internal val isEditMode = mutableStateOf(true)

    internal val isSearching = mutableStateOf(false)

    /**
     * Raised by checkUnsavedChanges; cleared only by save when nothing differs, or by writeContent
     * after a write.
     */
    internal val hasPendingChanges = MutableStateFlow(false)
    internal val searchIndex = mutableStateOf(0)
    internal val searchCount = mutableStateOf(0)
    internal val isTextSelectable = mutableStateOf(true)

    internal val showLineNumber = mutableStateOf(false)
    internal val wordWrap = mutableStateOf(true)
    internal val showCharacterCount = mutableStateOf(false)
    /**
     * Only ever set to true in this class, by onTextFieldValueChange.
     */
    internal val isLargeText = mutableStateOf(false)

    /**
     * The settings are read in a coroutine, so until it finishes the display flags keep their
     * declared defaults.
     */
    init {
        viewModelScope.launch {
            showLineNumber.value = getDataStore2().getData("SP_KEY_SHOW_LINE_NUMBER", false)
            wordWrap.value = getDataStore2().getData("SP_KEY_WORD_WRAP", true)
            showCharacterCount.value = getDataStore2().getData("SP_KEY_SHOW_CHARACTER_COUNT", false)
        }
    }

    var filePath = ""
    var netFilePath = ""
    /**
     * In the code shown here it is only ever set to false.
     */
    val isSaveEnabled = MutableStateFlow(false)

    /**
     * save file
     */
    internal fun save() {
        // only write when the content differs from the saved text
        if (textFieldValue.value.text != savedText.value) {
            // The write runs on the IO dispatcher while the flag check below runs at once, so
            // after a real change the flags are left for writeContent to clear.
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    try {
                        var bufferedWriter: BufferedWriter? = null
                        when {
                            filePath.startsWith("content") -> {
                                val uri = Uri.parse(filePath)
                                // Mode "wt" truncates the target, so old content longer than the
                                // new text is not left behind.
                                bufferedWriter = application.contentResolver.openOutputStream(uri, "wt")
                                    ?.run {
                                        BufferedWriter(OutputStreamWriter(this, Charsets.UTF_8), 8192)
                                    }
                            }

                            fileManager is LocalFileManager -> {
                                bufferedWriter = (fileManager as LocalFileManager).openOutputStream(filePath)
                                    .getOrNull()
                                    ?.run {
                                        BufferedWriter(OutputStreamWriter(this, Charsets.UTF_8), 8192)
                                    }
                            }

                            fileManager is NetFileManager -> {
                                bufferedWriter = (fileManager as NetFileManager).openOutputStream(netFilePath)
                                    .getOrNull()
                                    ?.run {
                                        BufferedWriter(OutputStreamWriter(this, Charsets.UTF_8), 8192)
                                    }
                            }
                        }
                        // The writer is null when a stream call returned null, the result failed,
                        // or no branch matched, for example when fileManager is null.
                        if (null == bufferedWriter) {
                            ToastUtils.showToast(R.string.app_toast_operate_error, false)
                        } else {
                            writeContent(bufferedWriter)
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                        ToastUtils.showToast(R.string.app_toast_operate_error, false)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        ToastUtils.showToast(R.string.app_toast_operate_error, false)
                    }
                }
            }
        }

        // These flags are cleared here only when nothing differs; a successful write clears them in writeContent.
        if (hasPendingChanges.value && textFieldValue.value.text == savedText.value) {
            hasPendingChanges.value = false
            isSaveEnabled.value = false
        }
    }

    /**
     * Determine whether the content has been changed.
     */
    internal fun checkUnsavedChanges() {
        // This only ever raises hasPendingChanges; clearing it happens in save or after its write.
        if (textFieldValue.value.text == savedText.value) {
            isSaveEnabled.value = false
        } else {
            hasPendingChanges.value = true
        }
    }

    /**
     * TextFieldChangeHandler uses this to compare an incoming value with the current one.
     */
    internal fun currentTextFieldValue(): TextFieldValue {
        return textFieldValue.value
    }

    internal fun onTextFieldValueChange(newTextFieldValue: TextFieldValue) {
        val lastState = newTextFieldValue.text
        // The costly width measurement runs only on a jump of more than 1000 characters from
        // savedText. For example, loading 5000 characters against an empty savedText gives 5000,
        // so it runs, while typing one character does not.
        if (abs(lastState.length - savedText.value.length) > 1000) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val textSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14f, getApplication<Application>().resources.displayMetrics
            ).toInt()
            paint.textSize = textSizePx.toFloat()
            val typeface = ResourcesCompat.getFont(application, R.font.open_sans_regular)
            paint.typeface = typeface
            // widest line decides whether large-text mode with word wrap is forced
            val maxWidth = lastState.split("\n")
                .maxOf { paint.measureText(it) }
            // Past this width, large-text mode and word wrap are both forced on; nothing here
            // turns them off again.
            if (maxWidth > 200000f) {
                isLargeText.value = true
                wordWrap.value = true
            }
        }
        textFieldValue.value = newTextFieldValue
    }

    /**
     * use closes the writer, which flushes its 8192-character buffer before the state is updated.
     * If the write throws, the IOException reaches save's catch and savedText stays unchanged.
     */
    private fun writeContent(bufferedWriter: BufferedWriter) {
        bufferedWriter.use {
            it.write(textFieldValue.value.text)
        }

        savedText.value = textFieldValue.value.text
        // A fresh history means undo cannot step back past the saved content.
        undoManager.value = EditorUndoManager()
        if (hasPendingChanges.value) {
            hasPendingChanges.value = false
            isSaveEnabled.value = false
        }

        ToastUtils.showToast(R.string.app_Saved, false)
        // notify the media store and listeners about the changed local file
        if (fileManager == LocalNormalFileManager && !filePath.startsWith("content")) {
            for (path in listOf(filePath)) {
                MediaStoreUpdater.pathQueue.push(path)
            }
            val changedPaths = listOf(filePath)
            LiveEventBus.get<Any>("BUS_EVENT_FILE_NAME_CHANGE")
                .post(changedPaths)
        }
    }
}
