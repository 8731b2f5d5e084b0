/*
 * Wraps a plain confirm callback as a keyboard action handler; the scope it receives is ignored.
 */
package com.veltanix.file.manager.explorer.utils.file

import androidx.compose.foundation.text.KeyboardActionScope

class ConfirmKeyboardAction(private val onConfirm: () -> Unit) :
    (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        onConfirm()
    }
}
