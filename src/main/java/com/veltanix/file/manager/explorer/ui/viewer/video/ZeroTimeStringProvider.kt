/*
 * Always returns the fixed time text 00:00 on every call.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

object ZeroTimeStringProvider : () -> String {
    override fun invoke(): String {
        return "00:00"
    }
}
