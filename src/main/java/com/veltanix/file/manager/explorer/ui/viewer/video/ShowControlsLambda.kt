/*
 * Opens the menu and restarts the view model's hide-UI task.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

internal class ShowControlsLambda(private val vm: VideoPlayerViewModel) : () -> Unit {
    override fun invoke() {
        vm.isMenuShowing.value = true
        vm.startHideUiTask()
    }
}
