/*
 * Handles the keep-both choice: dismisses thisRun first, then passes the checked flag to
 * onClickBothKeep as applyToAll.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog

class KeepBothClickHandler(
    private val thisRun: ComposeDialog,
    private val onClickBothKeep: (applyToAll: Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        thisRun.dismiss()
        onClickBothKeep(checked)
    }
}
