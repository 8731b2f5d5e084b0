/*
 * Returns the view model's current positionText value, read fresh on every call.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

class CurrentTimeStringProvider(
    private val vm: VideoPlayerViewModel
) : () -> String {
    override fun invoke(): String {
        return vm.positionText.value
    }
}
