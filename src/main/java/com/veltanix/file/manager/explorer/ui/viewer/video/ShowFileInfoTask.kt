package com.veltanix.file.manager.explorer.ui.viewer.video

/**
 * Shows the file info dialog for the video that is playing.
 */
class ShowFileInfoTask(private val vm: VideoPlayerViewModel) {
    operator fun invoke() {
        vm.showFileInfoDialog()
    }
}
