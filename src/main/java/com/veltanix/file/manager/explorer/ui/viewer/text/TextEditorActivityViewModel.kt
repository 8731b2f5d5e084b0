package com.veltanix.file.manager.explorer.ui.viewer.text

import android.app.Application
import android.graphics.Paint
import android.net.Uri
import androidx.activity.p_2
import androidx.compose.foundation.tf.text.g2_2
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.SavedStateHandle
import com.renrafen.lib.filemanager.base.FileManager
import com.renrafen.lib.filemanager.local.manager.LocalFileManager
import com.renrafen.lib.filemanager.local.manager.LocalNormalFileManager
import com.renrafen.lib.filemanager.local.media.MediaStoreUpdater
import com.renrafen.lib.filemanager.net.NetFileManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.base.utils.getSpValue
import com.veltanix.file.manager.explorer.base.utils.spDataStore
import com.veltanix.file.manager.explorer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import toast.ToastUtils
import java.io.BufferedWriter
import java.io.IOException
import java.io.FileNotFoundException
import java.io.OutputStreamWriter
import kotlin.math.abs

class TextEditorActivityViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {

    var fileManager: FileManager? = null

    internal val fileName = mutableStateOf("")

    internal val savedText = mutableStateOf("")

    internal val textFieldValue = mutableStateOf(TextFieldValue())

    internal val textStyle = mutableStateOf(g2_2(0))

    internal val isEditMode = mutableStateOf(true)

    internal val isSearching = mutableStateOf(false)

    internal val hasPendingChanges = MutableStateFlow(false)
    internal val searchIndex = mutableStateOf(0)
    internal val searchCount = mutableStateOf(0)
    internal val isTextSelectable = mutableStateOf(true)

    internal val showLineNumber = mutableStateOf(false)
    internal val wordWrap = mutableStateOf(true)
    internal val showCharacterCount = mutableStateOf(false)
    internal val isLargeText = mutableStateOf(false)

    init {
        launch {
            showLineNumber.value = getSpValue(spDataStore(), "SP_KEY_SHOW_LINE_NUMBER", false)
            wordWrap.value = getSpValue(spDataStore(), "SP_KEY_WORD_WRAP", true)
            showCharacterCount.value = getSpValue(spDataStore(), "SP_KEY_SHOW_CHARACTER_COUNT", false)
        }
    }

    var filePath = ""
    var netFilePath = ""
    val isSaveEnabled = MutableStateFlow(false)

    /**
     * save file
     */
    internal fun save() {
        // only write when the content differs from the saved text
        if (textFieldValue.value.text != savedText.value) {
            launch {
                withContext(Dispatchers.IO) {
                    try {
                        var bufferedWriter: BufferedWriter? = null
                        when {
                            // Content URIs are checked first, so they always go through the
                            // ContentResolver whatever fileManager holds.
                            filePath.startsWith("content") -> {
                                val uri = Uri.parse(filePath)
                                bufferedWriter = application.contentResolver.openOutputStream(uri)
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

                            // Net files are written to netFilePath, which initDataCoroutine
                            // derives from the URL in filePath.
                            fileManager is NetFileManager -> {
                                bufferedWriter = (fileManager as NetFileManager).openOutputStream(netFilePath)
                                    .getOrNull()
                                    ?.run {
                                        BufferedWriter(OutputStreamWriter(this, Charsets.UTF_8), 8192)
                                    }
                            }
                        }
                        // No writer means no branch matched or the stream could not be opened;
                        // savedText stays as it was.
                        if (null == bufferedWriter) {
                            ToastUtils.showToast(R.string.app_toast_operate_error, false)
                        } else {
                            writeContent(bufferedWriter)
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // These flags are cleared at once, before the background write above has finished.
        if (hasPendingChanges.value) {
            hasPendingChanges.value = false
            isSaveEnabled.value = false
        }
    }

    /**
     * Determine whether the content has been changed.
     */
    internal fun checkUnsavedChanges() {
        // This only ever raises hasPendingChanges; clearing it happens in save.
        if (textFieldValue.value.text == savedText.value) {
            isSaveEnabled.value = false
        } else {
            hasPendingChanges.value = true
        }
    }

    internal fun currentTextFieldValue(): TextFieldValue {
        return textFieldValue.value
    }

    internal fun onTextFieldValueChange(newTextFieldValue: TextFieldValue) {
        val lastState = newTextFieldValue.text
        // Lines are measured only on a jump of more than 1000 characters against savedText, e.g.
        // loading 5000 characters with an empty savedText gives 5000.
        if (abs(lastState.length - savedText.value.length) > 1000) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val textSizePx = p_2.h(1, 14).toInt()
            paint.textSize = textSizePx.toFloat()
            val typeface = ResourcesCompat.getFont(application, R.font.open_sans_regular)
            paint.typeface = typeface
            // widest line decides whether large-text mode with word wrap is forced
            val maxWidth = lastState.split("\n")
                .maxOf { paint.measureText(it) }
            // Once set here, isLargeText and the forced wordWrap are not reset in this class.
            if (maxWidth > 200000f) {
                isLargeText.value = true
                wordWrap.value = true
            }
        }
        textFieldValue.value = newTextFieldValue
    }

    private fun writeContent(bufferedWriter: BufferedWriter) {
        // use closes the writer and flushes the buffer even if write throws; an IOException then
        // reaches save's catch before savedText is updated.
        bufferedWriter.use {
            it.write(textFieldValue.value.text)
        }

        savedText.value = textFieldValue.value.text
        textStyle.value = g2_2(0)

        ToastUtils.showToast(R.string.app_Saved, false)
        // notify the media store and listeners about the changed local file
        if (fileManager == LocalNormalFileManager && !filePath.startsWith("content")) {
            for (path in listOf(filePath)) {
                MediaStoreUpdater.pendingPaths.push(path)
            }
            val changedPaths = listOf(filePath)
            LiveEventBus.get<Any>("BUS_EVENT_FILE_NAME_CHANGE")
                .post(changedPaths)
        }
    }
}
