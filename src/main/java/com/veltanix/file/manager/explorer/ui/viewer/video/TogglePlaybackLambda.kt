package com.veltanix.file.manager.explorer.ui.viewer.video

/**
 * Only the playing branch calls startHideUiTask here; otherwise togglePlayPause handles everything.
 */
internal class TogglePlaybackLambda(private val vm: VideoPlayerViewModel) : () -> Unit {
    override fun invoke() {
        if (vm.player.isPlaying) {
            vm.player.pause()
            vm.startHideUiTask()
        } else {
            vm.togglePlayPause()
        }
    }
}
