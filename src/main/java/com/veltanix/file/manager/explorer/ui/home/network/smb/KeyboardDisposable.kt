/*
 * Result of a Compose disposable effect that hides the software keyboard when the effect is
 * disposed. A null controller makes disposal a no-op.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.SoftwareKeyboardController

@OptIn(ExperimentalComposeUiApi::class)
class KeyboardDisposable(private val keyboardController: SoftwareKeyboardController?) : DisposableEffectResult {
    override fun dispose() {
        keyboardController?.hide()
    }
}
