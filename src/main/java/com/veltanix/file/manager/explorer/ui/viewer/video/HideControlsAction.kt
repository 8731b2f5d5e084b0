/*
 * If uiWasVisible is set, this clears it and toggles play/pause once, then hides the file info
 * panel and restarts the hide timer.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

class HideControlsAction(
    private val vm: VideoPlayerViewModel
) : () -> Unit {
    override fun invoke() {
        vm.apply {
            if (uiWasVisible) {
                uiWasVisible = false
                togglePlayPause()
            }
            isFileInfoShowing.value = false
            startHideUiTask()
        }
    }
}
