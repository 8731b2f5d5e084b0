/*
 * Bundles a dialog and a cancel callback into one no-argument function object that a button can
 * call on click.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog

internal class DismissAndCancelAction internal constructor(
    private val dialog: ComposeDialog,
    private val onClickCancel: (() -> Unit),
) : () -> Unit {
    override fun invoke() {
        // The dialog is dismissed before onClickCancel runs, so the callback always runs after
        // dismiss() has been called.
        dialog.dismiss()
        onClickCancel.invoke()
    }
}
