package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue

/**
 * The editor's text field: the app used its own copy of the foundation text field that takes the
 * vertical scroll position and the undo manager from outside. This one is a BasicTextField in a
 * vertical scroll whose [scrollerPosition] the line numbers read, with Ctrl+Z / Ctrl+Shift+Z (the
 * key events the toolbar's undo and redo inject) going to [undoManager]. Text changes are recorded
 * in [undoManager] while [enableManager] is set; without [editOn] the text is read-only.
 */
@Composable
internal fun EditorTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    scrollerPosition: ScrollState,
    undoManager: EditorUndoManager,
    editOn: Boolean,
    modifier: Modifier = Modifier,
    dialogExpanded: Boolean = false,
    enableManager: Boolean = true,
    textStyle: TextStyle = TextStyle.Default,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    cursorBrush: Brush,
) {
    BasicTextField(
        value = value,
        onValueChange = { newValue ->
            if (enableManager) undoManager.onValueChange(value, newValue)
            onValueChange(newValue)
        },
        modifier = modifier
            .onPreviewKeyEvent { event ->
                if (!enableManager || dialogExpanded || event.type != KeyEventType.KeyDown ||
                    !event.isCtrlPressed || event.key != Key.Z
                ) {
                    return@onPreviewKeyEvent false
                }
                val restored = if (event.isShiftPressed) undoManager.redo(value) else undoManager.undo(value)
                restored?.let(onValueChange)
                true
            }
            .verticalScroll(scrollerPosition),
        readOnly = !editOn,
        textStyle = textStyle,
        onTextLayout = onTextLayout,
        cursorBrush = cursorBrush,
    )
}
