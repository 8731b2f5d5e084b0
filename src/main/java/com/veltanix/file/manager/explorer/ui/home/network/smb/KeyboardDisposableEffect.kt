/*
 * Wraps the setup lambda of a Compose disposable effect as a class. Setup does nothing but return
 * a KeyboardDisposable, so the keyboard is hidden when the effect leaves composition or its keys
 * change.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.SoftwareKeyboardController

@OptIn(ExperimentalComposeUiApi::class)
class KeyboardDisposableEffect(private val keyboardController: SoftwareKeyboardController?) :
    (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return KeyboardDisposable(keyboardController)
    }
}
