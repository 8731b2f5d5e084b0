/*
 * Calls onConfirm with innerChecked's value as read at click time, so later toggles are seen.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.runtime.MutableState

class ConfirmCheckedAction(
    private val innerChecked: MutableState<Boolean>,
    private val onConfirm: (checked: Boolean?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onConfirm(innerChecked.value)
    }
}
