/*
 * Suspending helper meant to run inside a launched effect: it watches the scroll state's
 * interactions and hides the keyboard when a drag begins.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.flow.collectLatest

// Hides the keyboard when the scroll state reports a matching interaction.
@OptIn(ExperimentalComposeUiApi::class)
suspend fun KeyboardHideOnScrollEffect(scrollState: ScrollState, keyboardController: SoftwareKeyboardController?) {
    // The interaction stream does not end by itself, so this call suspends until its coroutine is
    // cancelled.
    scrollState.interactionSource.interactions.collectLatest { interaction ->
        if (interaction is DragInteraction.Start) {
            keyboardController?.hide()
        }
    }
}
