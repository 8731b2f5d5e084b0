package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.runtime.MutableState

internal class ToggleCheckedAction(
    private val innerChecked: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Each call flips the value, so two calls restore the starting state.
     */
    override fun invoke() {
        innerChecked.value = !innerChecked.value
    }
}
