package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.tf.text.g2_2
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.w_2
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.base.SystemBars
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.widget.TfButton
import com.veltanix.file.manager.explorer.widget.toolbar.TFTopBar
import kotlinx.coroutines.launch

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun TextEditorScreen(
    navigateToTextEditorSettings: () -> Unit,
    activityVm: TextEditorViewModel
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    // This one flag gates the back handler and whether the text can be edited. Changing it
    // switches both together.
    val editOn by activityVm.isSaveEnabled.collectAsState()
    val context = LocalContext.current
    // The dialog's visibility follows this flow value. Its buttons close it by writing false back
    // to the same flow.
    val saveDialogExpanded by activityVm.hasPendingChanges.collectAsState()
    val scope = rememberCoroutineScope()
    // The back handler exists only while editing is on. Otherwise back falls through to the
    // default handling, and while editing it asks about unsaved changes instead of leaving.
    if (editOn) {
        BackHandler {
            activityVm.checkUnsavedChanges()
            keyboardController?.hide()
        }
    }
    TFTheme {
        SystemBars(navigationBarDarkIcons = false) {
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Close goes through the same unsaved-changes check as back, but it is offered
                // even when editing is off.
                TextEditorToolbar(
                    undoEnable = activityVm.isUndoEnabled,
                    redoEnable = activityVm.isRedoEnabled,
                    saveEnable = activityVm.isSaveEnable,
                    onClickClose = {
                        activityVm.checkUnsavedChanges()
                        keyboardController?.hide()
                    },
                    onClickUndo = {
                        activityVm.undo()
                    },
                    onClickRedo = {
                        activityVm.redo()
                    },
                    onClickSave = {
                        scope.launch {
                            // The save runs in the scope from rememberCoroutineScope, so it is
                            // cancelled if this screen leaves composition before it finishes.
                            activityVm.saveFile(context)
                        }
                    },
                    onClickSettings = {
                        navigateToTextEditorSettings()
                    }
                )
                // The weight lets the editor take whatever height the toolbar leaves. It only
                // works because this is a direct child of the Column.
                TextEditorContent(
                    modifier = Modifier.fillMaxSize().weight(weight = 1f),
                    showLineNumber = activityVm.showLineNumbers,
                    wordWrap = activityVm.wordWrap,
                    showCharacterCount = activityVm.showCharacterCount,
                    fontSize = activityVm.fontSize.value,
                    textStyle = activityVm.textStyle,
                    isTextSelectable = activityVm.isTextSelectable,
                    isEditable = editOn,
                    textFieldValue = activityVm.textFieldValue,
                    onTextFieldValueChange = { updatedText ->
                        activityVm.onTextFieldValueChange(updatedText)
                    },
                    onBlankClick = { keyboardController?.hide() },
                )
                // All three dialog paths set hasPendingChanges back to false. Otherwise the dialog
                // would be composed again on the next recomposition.
                if (saveDialogExpanded) {
                    AlertDialog(
                        onDismissRequest = {
                            activityVm.hasPendingChanges.value = false
                        },
                        title = {
                            Text(stringResource(R.string.ui_dialog_unsaved_title))
                        },
                        text = {
                            Text(stringResource(R.string.ui_dialog_unsaved_message))
                        },
                        confirmButton = {
                            TextButton(
                                onClick = {
                                    activityVm.hasPendingChanges.value = false
                                    activityVm.toggleEditMode(false)
                                }
                            ) {
                                Text(stringResource(R.string.ui_action_confirm))
                            }
                        },
                        dismissButton = {
                            TextButton(
                                onClick = { activityVm.hasPendingChanges.value = false }
                            ) {
                                Text(stringResource(R.string.ui_action_cancel))
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * Every parameter has a default (all buttons enabled, no-op callbacks), so this can be composed
 * with no arguments.
 */
@Composable
fun TextEditorToolbar(
    undoEnable: Boolean = true,
    redoEnable: Boolean = true,
    saveEnable: Boolean = true,
    onClickClose: () -> Unit = {},
    onClickUndo: () -> Unit = {},
    onClickRedo: () -> Unit = {},
    onClickSave: () -> Unit = {},
    onClickSettings: () -> Unit = {},
) {
    Column(
        modifier = Modifier.fillMaxWidth(1f).background(MaterialTheme.colors.toolbar)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Close uses a 56dp touch area, while the action buttons use 40dp. All icons are drawn
            // at 24dp.
            TfButton(
                icon = R.drawable.app_svg_close,
                tint = MaterialTheme.colors.onToolbar,
                onClick = onClickClose,
                width = 56.dp,
                height = 56.dp,
                iconWidth = 24.dp,
                iconHeight = 24.dp
            )
            // The weighted spacer pushes undo, redo, save and settings to the end edge and leaves
            // close at the start.
            Spacer(modifier = Modifier.weight(1f))
            // The tint and the enabled flag come from the same boolean, so a greyed icon is never
            // clickable and a clickable one is never greyed.
            TfButton(
                icon = R.drawable.app_svg_undo,
                tint = if (undoEnable) MaterialTheme.colors.onToolbar
                else MaterialTheme.colors.disabled,
                onClick = onClickUndo,
                enabled = undoEnable,
                width = 40.dp,
                height = 40.dp,
                iconWidth = 24.dp,
                iconHeight = 24.dp
            )
            TfButton(
                icon = R.drawable.app_svg_redo,
                tint = if (redoEnable) MaterialTheme.colors.onToolbar
                else MaterialTheme.colors.disabled,
                onClick = onClickRedo,
                enabled = redoEnable,
                width = 40.dp,
                height = 40.dp,
                iconWidth = 24.dp,
                iconHeight = 24.dp
            )
            TfButton(
                icon = R.drawable.app_svg_save,
                tint = if (saveEnable) MaterialTheme.colors.onToolbar
                else MaterialTheme.colors.disabled,
                onClick = onClickSave,
                enabled = saveEnable,
                width = 40.dp,
                height = 40.dp,
                iconWidth = 24.dp,
                iconHeight = 24.dp
            )
            // Only the last button carries end padding, which keeps the row 16dp from the edge.
            TfButton(
                icon = R.drawable.app_svg_setting,
                tint = MaterialTheme.colors.onToolbar,
                modifier = Modifier.padding(end = 16.dp),
                onClick = onClickSettings,
                iconWidth = 24.dp,
                width = 40.dp,
                height = 40.dp,
                iconHeight = 24.dp
            )
        }
    }
}

@Composable
fun TextEditorContent(
    modifier: Modifier,
    showLineNumber: Boolean,
    wordWrap: Boolean,
    showCharacterCount: Boolean,
    fontSize: Float,
    textStyle: g2_2,
    isTextSelectable: Boolean = true,
    isEditable: Boolean = true,
    textFieldValue: w_2,
    onTextFieldValueChange: (w_2) -> Unit,
    onBlankClick : () -> Unit,
) {
    val density = LocalDensity.current
    // This requires the hosting context to be a LifecycleOwner. Any other context makes this cast
    // throw.
    val context = LocalContext.current as LifecycleOwner
    val showCharacterCountState = remember {
        mutableStateOf(false)
    }
    // Keyed on Unit, the observer is added once when this enters composition and is not re-added
    // on recomposition. onDispose removes it so the lifecycle stops holding it.
    DisposableEffect(Unit) {
        val observer = LifecycleEventObserver { _, _ -> }
        context.lifecycle.addObserver(observer)
        onDispose {
            // Clean up the observer when the Composable is disposed
            context.lifecycle.removeObserver(observer)
        }
    }
    Box(modifier = modifier) {
        BasicTextEditorContainer(
            value = textFieldValue,
            onValueChange = onTextFieldValueChange,
            showLineNumber = showLineNumber,
            isEditable = isEditable,
            fontSize = fontSize,
            textStyle = textStyle,
            isTextSelectable = isTextSelectable,
            onBlankClick = onBlankClick,
            density = density,
            wordWrap = wordWrap
        )
    }

}

@Composable
fun FileNameTitleBar(
    fileName: String = "这是文件名",
    isEditMode: Boolean = true,
    hasPendingChanges: Boolean = false,
    menuItems: List<MoreMenu> = emptyList(),
    onCloseClick: () -> Unit = {},
    onSaveClick: () -> Unit = {},
    onMenuItemClick: (menu: MoreMenu) -> Unit = {},
) {
    TFTopBar(
        title = fileName,
        actions = {
            TopBarMoreMenuContent(
                isEditMode,
                onCloseClick,
                hasPendingChanges,
                onSaveClick,
                menuItems,
                onMenuItemClick
            )
        }
    )
}
