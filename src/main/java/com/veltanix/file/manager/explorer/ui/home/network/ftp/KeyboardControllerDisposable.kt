/*
 * Effect result that hides the soft keyboard when its DisposableEffect is disposed.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.platform.SoftwareKeyboardController

/** Hide keyboard controller on dispose. */
class KeyboardControllerDisposable(
    private val keyboardController: SoftwareKeyboardController?
) : DisposableEffectResult {
    override fun dispose() {
        // A null controller makes dispose do nothing.
        keyboardController?.hide()
    }
}
