/*
 * Suspends to move focus to the requester, waits 400 ms, then asks the keyboard controller, when
 * present, to show the soft keyboard.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

suspend fun FocusRequestEffect(focusRequester: FocusRequester, keyboardController: SoftwareKeyboardController?) {
    focusRequester.requestFocus()
    delay(400)
    keyboardController?.show()
}
