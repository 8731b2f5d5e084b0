package com.veltanix.file.manager.explorer.ui.viewer.text

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Sends the undo key event from a background dispatcher.
 */
object UndoKeyEventLauncher : Function0<Unit> {
    override fun invoke() {
        // Dispatchers.Default keeps the blocking key injection off the main thread.
        MainScope().launch(Dispatchers.Default) {
            sendUndoKeyEvent()
        }
    }
}
