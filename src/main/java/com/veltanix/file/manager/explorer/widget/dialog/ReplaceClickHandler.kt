/*
 * Handles the replace choice: dismisses thisRun first, then passes the checked flag to
 * onClickReplace as applyToAll.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog

class ReplaceClickHandler(
    private val thisRun: ComposeDialog,
    private val onClickReplace: (applyToAll: Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        thisRun.dismiss()
        onClickReplace(checked)
    }
}
