/*
 * Discards unsaved edits by clearing both change flags and restoring the saved text. copy keeps
 * the current field value's selection and composition.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

internal class ResetTextFieldAction(
    private val activityVm: TextEditorActivityViewModel
) : () -> Unit {
    override fun invoke() {
        activityVm.hasPendingChanges.value = false
        activityVm.isSaveEnabled.value = false

        activityVm.textFieldValue.value =
            activityVm.currentTextFieldValue().copy(text = activityVm.savedText.value)
    }
}
