package com.veltanix.file.manager.explorer.ui.viewer.video

internal class RetryPlaybackAction(private val vm: VideoPlayerViewModel): () -> Unit {
    override fun invoke() {
        vm.apply {
            player.seekToPreviousMediaItem()
            // The error overlay is hidden right away, then the auto-hide timer restarts.
            hideUi()
            startHideUiTask()
        }
    }
}
