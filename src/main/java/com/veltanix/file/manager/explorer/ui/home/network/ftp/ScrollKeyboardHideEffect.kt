/*
 * Watches the scroll state's interaction stream and hides the soft keyboard each time a drag
 * begins, suspending for as long as it collects.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.flow.collect

/** Hide keyboard when user starts scrolling content. */
suspend fun ScrollKeyboardHideEffect(
    scrollState: ScrollState,
    keyboardController: SoftwareKeyboardController?
) {
    scrollState.interactionSource.interactions.collect {
        // Drag stop and cancel events are skipped, so each gesture hides the keyboard once.
        if (it is DragInteraction.Start) {
            keyboardController?.hide()
        }
    }
}
