/*
 * Effect body for a Compose DisposableEffect that does no setup and returns a
 * KeyboardControllerDisposable, so hiding happens only on disposal.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.platform.SoftwareKeyboardController

/** Create disposable effect for hiding keyboard controller. */
class KeyboardControllerEffectLambda(private val keyboardController: SoftwareKeyboardController?) :
    (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // A null controller still yields a result whose dispose then does nothing.
        return KeyboardControllerDisposable(keyboardController)
    }
}
