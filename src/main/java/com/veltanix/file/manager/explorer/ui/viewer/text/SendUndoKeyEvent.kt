/*
 * Injects a Ctrl+Z key-down event, timed at the current uptime, into the focused window;
 * UndoKeyEventLauncher calls it on Dispatchers.Default.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import android.app.Instrumentation
import android.os.SystemClock
import android.view.KeyEvent

/**
 * Injects Ctrl+Z as an undo key event.
 */
fun sendUndoKeyEvent() {
    val instrumentation = Instrumentation()
    instrumentation.sendKeySync(KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z, 0, KeyEvent.META_CTRL_ON))
}
