/*
 * Stores a fixed set of editor arguments at construction. Content later draws TextEditorContent
 * from them, so later state changes need a new instance. Content is composable and can only be
 * called from within a composition.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp

/**
 * Holds every argument of TextEditorContent so the content can be called again later with the same
 * values.
 */
internal class TextEditorScreenLambda(
    private val modifier: Modifier,
    private val writable: Boolean,
    private val editOn: Boolean,
    private val saveDialogExpanded: Boolean,
    private val imeHeight: Dp,
    private val undoManager: EditorUndoManager,
    private val autoWrap: Boolean,
    private val showLineNumber: Boolean,
    private val textFieldValue: TextFieldValue,
    private val onValueChange: Function1<TextFieldValue, Unit>,
    private val onClickEdit: Function0<Unit>
) {
    @Composable
    fun Content() {
        // Arguments are passed by position, so their order must match TextEditorContent's
        // parameter list.
        TextEditorContent(
            modifier,
            writable,
            editOn,
            saveDialogExpanded,
            imeHeight,
            undoManager,
            autoWrap,
            showLineNumber,
            textFieldValue,
            onValueChange,
            onClickEdit
        )
    }
}
