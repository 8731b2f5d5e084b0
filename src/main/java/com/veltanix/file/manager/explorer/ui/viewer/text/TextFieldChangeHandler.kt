/*
 * Filters text field updates. A new value reaches the view model when editOnDelegate is true, or
 * when its text equals the current text, so cursor and selection changes still apply but text
 * edits are dropped.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue

internal class TextFieldChangeHandler(
    private val activityVm: TextEditorActivityViewModel,
    private val editOnDelegate: State<Boolean>
) : Function1<TextFieldValue, Unit> {
    override fun invoke(newTextFieldValue: TextFieldValue) {
        if (editOnDelegate.value || activityVm.currentTextFieldValue().text == newTextFieldValue.text) {
            activityVm.onTextFieldValueChange(newTextFieldValue)
        }
    }
}
