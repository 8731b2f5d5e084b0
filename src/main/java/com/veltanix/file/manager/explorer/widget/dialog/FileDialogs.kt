/*
 * Builds a Compose name-entry dialog and three helpers that open it for a new file, a new folder
 * or a rename. The composable holds no text state of its own: the caller passes the current
 * TextFieldValue, suffix and error text, and gets edits, confirm and cancel back through
 * callbacks. The keyboard action and the OK button both lead to onConfirm. Each helper picks a
 * localized title and a preselected starting value, then hands these, a copy of existingNames, the
 * suspend enterAction and the lifecycle scope to a fresh InputDialogState.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

/**
 * Compose 输入/重命名弹窗（新建文件/文件夹/重命名）。
 *
 * 视图层参数变更（输入文本、错误提示）由上层通过参数传入，
 * 点击/取消等交互通过回调回传。
 */
@Suppress("LongMethod")
@Composable
fun nameInputDialog(
    title: String,
    fieldValue: TextFieldValue,
    fileExt: String,
    errorValue: String,
    onValueChange: (TextFieldValue) -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // The FocusRequester is remembered so the same instance stays attached to the text field
    // across recompositions.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Keyed on Unit, this effect runs once when the dialog enters composition, focusing the field
    // and opening the soft keyboard; if no keyboard controller is available, only focus is
    // requested.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalColors.current.background, RoundedCornerShape(20)),
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp),
            color = LocalColors.current.font1,
            overflow = TextOverflow.Ellipsis,
            style = LocalTypography.current.textStyleHeadDisplay1,
        )

        // 输入框区域
        Row(
            modifier = Modifier
                .padding(start = 24.dp, top = 16.dp, end = 24.dp)
                .fillMaxWidth(),
        ) {
            // Single-line field whose decorationBox draws only the bare text field. Any IME
            // action, not just Done, calls onConfirm; the wrapper is remembered per onConfirm, so
            // it is rebuilt only when that callback changes.
            BasicTextField(
                value = fieldValue,
                onValueChange = onValueChange,
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(focusRequester),
                singleLine = true,
                textStyle = LocalTypography.current.textStyleContent2.copy(color = LocalColors.current.font2),
                cursorBrush = SolidColor(LocalColors.current.primary600),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onAny = remember(onConfirm) { KeyboardConfirmAction(onConfirm) },
                ),
                decorationBox = { innerTextField -> innerTextField() },
            )

            // The extension suffix is drawn bottom-aligned beside the field only when non-empty;
            // all three show helpers below pass an empty fileExt, so it does not appear for them.
            if (fileExt.isNotEmpty()) {
                BasicText(
                    text = fileExt,
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .align(Alignment.Bottom),
                    style = LocalTypography.current.textStyleContent2.copy(color = LocalColors.current.font2),
                )
            }
        }

        // An empty errorValue hides the error line entirely.
        if (errorValue.isNotEmpty()) {
            Text(
                text = errorValue,
                modifier = Modifier.padding(
                    start = 24.dp,
                    top = 8.dp,
                    end = 24.dp,
                ),
                color = LocalColors.current.error,
                style = LocalTypography.current.textStyleComment1,
            )
        }

        // The OK button calls the same onConfirm as the keyboard action, so both confirm paths
        // behave alike.
        ConfirmationDialog(
            modifier = Modifier
                .align(Alignment.End)
                .padding(top = 12.dp, end = 16.dp, bottom = 16.dp),
            onClickCancel = onCancel,
            onClickOk = onConfirm,
        )
    }
}

fun showNewFileDialog(
    fragmentManager: FragmentManager,
    existingNames: List<String>,
    enterAction: suspend (enterFileName: String) -> Boolean,
    lifecycleScope: LifecycleCoroutineScope,
) {
    val title = getStringSafe(R.string.app_New_file)
    // Preselects range 0 to 4 of "File.txt", that is "File", so typing replaces the base name and
    // keeps ".txt".
    val inputText = "File.txt"
    val textFiledValue = TextFieldValue(
        text = inputText,
        selection = TextRange(0, 4),
    )
    // existingNames is copied into a new ArrayList before it is handed to the dialog state.
    InputDialogState().show(
        scope = lifecycleScope,
        manager = fragmentManager,
        existingNames = ArrayList(existingNames),
        title = title,
        textValue = textFiledValue,
        fileExt = "",
        enterAction = enterAction,
    )
}

fun showNewFolderDialog(
    fragmentManager: FragmentManager,
    existingNames: List<String>,
    enterAction: suspend (enterFileName: String) -> Boolean,
    lifecycleScope: LifecycleCoroutineScope,
) {
    val title = getStringSafe(R.string.app_New_folder)
    // Starts with an empty field and no selection.
    InputDialogState().show(
        scope = lifecycleScope,
        manager = fragmentManager,
        existingNames = ArrayList(existingNames),
        title = title,
        textValue = TextFieldValue(),
        fileExt = "",
        enterAction = enterAction,
    )
}

fun showRenameDialog(
    fragmentManager: FragmentManager,
    fileEntity: BaseFileEntity,
    existingNames: List<String>,
    enterAction: suspend (enterFileName: String) -> Boolean,
    lifecycleScope: LifecycleCoroutineScope,
) {
    val title = getStringSafe(R.string.app_Rename)
    val fileName = fileEntity.displayName

    // Selection end: the whole name for a directory or a name without a dot, otherwise everything
    // before the last dot. For example, "report.final.pdf" gives 12 and selects "report.final",
    // while ".bashrc" gives 0 and leaves only a cursor at the start.
    val inputLength = if (fileEntity.isDir || !fileName.contains(".")) {
        fileName.length
    } else {
        fileName.substringBeforeLast(".").length
    }
    val textFiledValue = TextFieldValue(
        text = fileName,
        selection = TextRange(0, inputLength),
    )

    InputDialogState().show(
        scope = lifecycleScope,
        manager = fragmentManager,
        existingNames = ArrayList(existingNames),
        title = title,
        textValue = textFiledValue,
        fileExt = "",
        enterAction = enterAction,
    )
}
