/*
 * A callback that dismisses its dialog on every call and holds no other state.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog

internal class DismissDialogLambda(
    private val dialog: ComposeDialog
) : Function0<Unit> {
    override fun invoke() {
        dialog.dismiss()
    }
}
