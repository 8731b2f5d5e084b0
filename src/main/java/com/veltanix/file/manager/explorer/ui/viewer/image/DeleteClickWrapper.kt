/*
 * Wraps a delete callback as a function object that forwards each call.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

class DeleteClickWrapper(private val onClickDelete: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClickDelete()
    }
}
