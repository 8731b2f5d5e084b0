/*
 * Always returns the fixed time text 01:00:00, regardless of playback state.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

object HourTimeStringProvider : () -> String {
    override fun invoke(): String {
        return "01:00:00"
    }
}
