/*
 * Closes the menu and restarts the view model's hide-UI task.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

internal class HideControlsLambda(private val vm: VideoPlayerViewModel) : () -> Unit {
    override fun invoke() {
        vm.isMenuShowing.value = false
        vm.startHideUiTask()
    }
}
