/*
 * Holds the text, extension, existing names and error message behind a name-input dialog, and
 * opens that dialog inside a ComposeDialog. show must run before validator is used, since show
 * stores the initial text, extension and name list that the validator reads. The dialog content
 * reads textFieldValue and errorMessage, so changing either recomposes it. Input changes, confirm
 * and cancel go to InputValueChangeHandler, ConfirmClickLambda2 and CancelDismissLambda, and the
 * first two receive this state object.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import android.content.res.Resources
import android.util.TypedValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import kotlinx.coroutines.CoroutineScope

class InputDialogState {
    val textFieldValue = mutableStateOf(TextFieldValue(""))
    private var coroutineScope: CoroutineScope? = null
    private var fileExt: String = ""

    fun show(
        scope: LifecycleCoroutineScope,
        manager: FragmentManager,
        existingNames: ArrayList<String>,
        title: String,
        textValue: TextFieldValue,
        fileExt: String,
        enterAction: suspend (enterFileName: String) -> Boolean,
    ) {
        textFieldValue.value = textValue
        this.fileExt = fileExt
        coroutineScope = scope
        this.existingNames = existingNames
        val dialog = ComposeDialog().apply {
            // Converts 24 dp to pixels with the system density, for example 72 px at density 3.0,
            // and uses it as the dialog's width margin.
            widthMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt()
            content = {
                TFTheme {
                    nameInputDialog(
                        title,
                        textFieldValue.value, fileExt,
                        errorMessage.value,
                        InputValueChangeHandler(this@InputDialogState),
                        ConfirmClickLambda2(this@InputDialogState, scope, enterAction, fileExt, this),
                        CancelDismissLambda(this)
                    )
                }
            }
        }
        dialog.showSafely(manager)
    }

    /**
     * Checked by exact, case-sensitive list membership, and replaced on every call to show.
     */
    var existingNames: List<String> = emptyList()

    val errorMessage = mutableStateOf("")
    /**
     * Sets errorMessage and returns true only when it ends up empty, so an empty name fails first.
     * For example, text "a" with extension ".txt" fails when existingNames holds "a.txt".
     */
    val validator = {
        errorMessage.value = when {
            textFieldValue.value.text.isEmpty() -> {
                getStringSafe(R.string.app_cant_be_empty)
            }
            // 文件名已经存在
            existingNames.contains(textFieldValue.value.text + fileExt) -> {
                getStringSafe(R.string.app_create_file_already_exits_error)
            }
            else -> ""
        }
        errorMessage.value.isEmpty()
    }
}
