package com.veltanix.file.manager.explorer.widget

import android.os.SystemClock
import androidx.compose.foundation.clickable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * Click modifier that ignores clicks under [intervalMs] after the last accepted one, the Compose
 * side of View.setDebouncedClickListener (same 300 ms). Written from its caller, FilePathIndicator.
 */
fun Modifier.clickWithTrigger(intervalMs: Long = 300L, onClick: () -> Unit): Modifier = composed {
    val lastClick = remember { mutableLongStateOf(0L) }
    clickable {
        val now = SystemClock.elapsedRealtime()
        if (lastClick.longValue == 0L || now - lastClick.longValue >= intervalMs) {
            lastClick.longValue = now
            onClick()
        }
    }
}
