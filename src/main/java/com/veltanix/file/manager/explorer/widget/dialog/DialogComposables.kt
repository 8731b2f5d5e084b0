package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.runtime.Composable

class DialogComposables {
    /**
     * Exposes DialogContentSlot as a function value with a slot-parameter type.
     */
    companion object {
        // Wraps the given content in a column with a divider below it
        val contentSlot: @Composable (@Composable () -> Unit) -> Unit =
            { content -> DialogContentSlot(content) }
    }
}
