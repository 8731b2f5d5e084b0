/*
 * Injects a Ctrl+Shift+Z key-down event, stamped with the current uptime, into the focused window.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import android.app.Instrumentation
import android.os.SystemClock
import android.view.KeyEvent

/**
 * Injects Ctrl+Shift+Z as a redo key event.
 */
fun sendRedoKeyEvent() {
    val instrumentation = Instrumentation()
    // sendKeySync waits until the event is handled and cannot be called on the main thread.
    instrumentation.sendKeySync(
        KeyEvent(
            SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z, 0,
            KeyEvent.META_CTRL_ON or KeyEvent.META_SHIFT_ON)
    )
}
