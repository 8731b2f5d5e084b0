/*
 * Handles taps on the text viewer's file operate bar, and every tap first ends search mode. Share
 * launches the share coroutine on the given scope and logs a statistics event. Settings hides the
 * keyboard before navigating to editor settings, and any other action does nothing more.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import app.filetype.FileAction
import android.content.Context
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.veltanix.file.manager.explorer.utils.actionName
import com.veltanix.file.manager.explorer.utils.sendStatistics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OperateBarClickHandler(
    private val activityVm: TextEditorActivityViewModel,
    private val keyboardController: SoftwareKeyboardController?,
    private val navigateToTextEditorSettings: () -> Unit,
    private val scope: CoroutineScope,
    private val context: Context
) : (FileAction) -> Unit {
    override fun invoke(fileAction: FileAction) {
        activityVm.isSearching.value = false
        when (fileAction) {
            FileAction.Share -> {
                // The share runs asynchronously, so the statistics event is sent without waiting
                // for it to finish.
                scope.launch {
                    ShareFileCoroutine(activityVm, context)
                }
                sendStatistics(
                    name = "file_operate_bar_click",
                    "page" to "document_view",
                    "function" to FileAction.Share.actionName!!,
                )
            }
            FileAction.Settings -> {
                keyboardController?.hide()
                navigateToTextEditorSettings()
            }
            else -> {}
        }
    }
}
