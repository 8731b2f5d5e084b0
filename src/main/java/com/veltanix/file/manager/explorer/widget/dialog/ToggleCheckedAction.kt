/*
 * Flips the shared checked state; Compose readers of innerChecked recompose with the new value.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.runtime.MutableState

class ToggleCheckedAction(
    private val innerChecked: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        innerChecked.value = !innerChecked.value
    }
}
