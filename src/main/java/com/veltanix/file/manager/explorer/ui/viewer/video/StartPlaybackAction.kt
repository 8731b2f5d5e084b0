package com.veltanix.file.manager.explorer.ui.viewer.video

internal class StartPlaybackAction(private val vm: VideoPlayerViewModel): () -> Unit {
    override fun invoke() {
        vm.apply {
            player.seekToNextMediaItem()
            // The error overlay is hidden immediately, then the auto-hide timer restarts.
            hideUi()
            startHideUiTask()
        }
    }
}
