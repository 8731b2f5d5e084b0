/*
 * Requests focus, waits 400 milliseconds, then hides the software keyboard if a controller is
 * given.
 */
package com.veltanix.file.manager.explorer.utils.file

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

suspend fun FocusRequestCoroutine(
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?
) {
    focusRequester.requestFocus()
    kotlinx.coroutines.delay(400)
    keyboardController?.hide()
}
