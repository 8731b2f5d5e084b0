/*
 * Adapts a no-argument confirm callback into a keyboard action, ignoring the KeyboardActionScope
 * argument.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.foundation.text.KeyboardActionScope

internal class KeyboardConfirmAction(private val onConfirm: () -> Unit) : Function1<KeyboardActionScope, Unit> {
    override fun invoke(p1: KeyboardActionScope) {
        onConfirm()
    }
}
