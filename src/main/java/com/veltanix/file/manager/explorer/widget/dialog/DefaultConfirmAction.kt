/*
 * A do-nothing callback used as ConfirmationDialog's default confirm handler.
 */
package com.veltanix.file.manager.explorer.widget.dialog

object DefaultConfirmAction : () -> Unit {
    override fun invoke() {}
}
