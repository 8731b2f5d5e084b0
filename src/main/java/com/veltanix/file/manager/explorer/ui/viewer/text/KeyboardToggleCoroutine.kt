/*
 * Requests focus and then shows or hides the soft keyboard. It does nothing unless resumed is
 * true, and it shows the keyboard only when editing is on and the save dialog is closed.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

internal suspend fun KeyboardToggleCoroutine(
    editOn: Boolean,
    saveDialogExpanded: Boolean,
    keyboardController: SoftwareKeyboardController?,
    resumed: MutableState<Boolean>,
    focusRequester: MutableState<FocusRequester>,
) {
    if (!resumed.value) return
    focusRequester.value.requestFocus()
    // Waits briefly after the focus request before toggling the keyboard.
    delay(50)
    if (editOn && !saveDialogExpanded) {
        keyboardController?.show()
    } else {
        keyboardController?.hide()
    }
}
