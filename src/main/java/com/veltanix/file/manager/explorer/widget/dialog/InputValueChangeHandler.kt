/*
 * Writes every new text field value, text and selection alike, into the dialog state's
 * textFieldValue unchanged, with no filtering or checks.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.ui.text.input.TextFieldValue

class InputValueChangeHandler(
    private val inputDialogState: InputDialogState,
) : (TextFieldValue) -> Unit {
    override operator fun invoke(newText: TextFieldValue) {
        inputDialogState.textFieldValue.value = newText
    }
}
