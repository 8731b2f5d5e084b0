package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Saves the text and hides the soft keyboard.
 */
class HideKeyboardAction(
    private val activityVm: TextEditorActivityViewModel,
    private val keyboardController: SoftwareKeyboardController?
) : Function0<Unit> {
    override fun invoke() {
        // Saves before hiding; with a null keyboardController only the save happens.
        activityVm.save()
        keyboardController?.hide()
    }
}
