/*
 * Adapts a dialog to a no-argument function that just dismisses that dialog when invoked.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog

class DismissLambda(private val dialog: ComposeDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
