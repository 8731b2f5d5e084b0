/*
 * Renders PasswordDialog with a fixed field value and error message, and hands edits, confirm and
 * cancel to the given callbacks. Because the shown values are set when the object is built, a new
 * instance is needed to display new input.
 */
package com.veltanix.file.manager.explorer.utils.file

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue

class PasswordInputContent(
    private val fieldValue: TextFieldValue,
    private val errorValue: String,
    private val onValueChange: (TextFieldValue) -> Unit,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PasswordDialog(
            value = fieldValue,
            errorMessage = errorValue,
            onValueChange = onValueChange,
            onConfirm = onConfirm,
            onCancel = onCancel
        )
    }
}
