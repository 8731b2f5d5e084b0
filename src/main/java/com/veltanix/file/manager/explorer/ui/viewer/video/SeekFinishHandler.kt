/*
 * When scrubbing ends, this seeks the player to its duration times the slider fraction, so 0.25 of
 * 60000 gives 15000. It then clears isScrubbing and restarts the hide timer.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

class SeekFinishHandler(
    private val vm: VideoPlayerViewModel
) : () -> Unit {
    override fun invoke() {
        vm.apply {
            val target = (player.duration * progress.value).toLong()
            player.seekTo(target)
            isScrubbing = false
            startHideUiTask()
        }
    }
}
