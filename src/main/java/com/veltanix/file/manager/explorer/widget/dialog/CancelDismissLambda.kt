/*
 * A no-argument callback that closes the given dialog each time it is invoked.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog

internal class CancelDismissLambda(
    private val dialog: ComposeDialog
) : Function0<Unit> {
    override fun invoke() {
        dialog.dismiss()
    }
}
