package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog

// Dismisses the dialog only when the confirm callback accepts the entered name.
internal suspend fun confirmInput(
    state: InputDialogState,
    presetFileExt: String,
    onConfirm: suspend (String) -> Boolean,
    dialog: ComposeDialog
) {
    // The preset extension is appended after the typed text, so the callback receives the full
    // name.
    val content = state.textFieldValue.value.text + presetFileExt
    val success = onConfirm(content)
    if (success) {
        dialog.dismiss()
    }
}
