/*
 * Wraps a boolean callback so the given dialog is dismissed first, then the callback runs with the
 * same flag.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog

class ConfirmClickLambda(
    private val dialog: ComposeDialog,
    private val onConfirm: (Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        dialog.dismiss()
        onConfirm.invoke(p1)
    }
}
