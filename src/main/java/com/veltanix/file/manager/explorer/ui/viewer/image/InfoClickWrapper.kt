/*
 * Wraps an info callback as a function object that forwards each call.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

class InfoClickWrapper(private val onClickInfo: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClickInfo()
    }
}
