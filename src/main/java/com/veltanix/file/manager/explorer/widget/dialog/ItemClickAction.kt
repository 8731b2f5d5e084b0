/*
 * Wraps an item-click handler so the dialog is dismissed first, then the handler receives the
 * clicked index.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog

internal class ItemClickAction(
    private val dialog: ComposeDialog,
    private val onClick: (Int) -> Unit,
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        dialog.dismiss()
        onClick(which)
    }
}
