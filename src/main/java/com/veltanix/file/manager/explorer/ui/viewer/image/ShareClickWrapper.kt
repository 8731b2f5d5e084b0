/*
 * Wraps a share callback as a function object that forwards each call.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

class ShareClickWrapper(private val onClickShare: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClickShare()
    }
}
