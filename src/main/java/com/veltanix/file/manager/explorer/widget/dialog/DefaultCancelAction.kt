/*
 * A do-nothing callback used as ConfirmationDialog's default cancel handler.
 */
package com.veltanix.file.manager.explorer.widget.dialog

object DefaultCancelAction : () -> Unit {
    override fun invoke() {}
}
