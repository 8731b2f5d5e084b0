package com.veltanix.file.manager.explorer.ui.viewer.video

/**
 * Only the a0() branch calls startHideUiTask here; otherwise togglePlayPause handles everything.
 */
internal class TogglePlaybackLambda(private val vm: VideoPlayerViewModel) : () -> Unit {
    override fun invoke() {
        if (vm.player.a0()) {
            vm.player.g()
            vm.startHideUiTask()
        } else {
            vm.togglePlayPause()
        }
    }
}
