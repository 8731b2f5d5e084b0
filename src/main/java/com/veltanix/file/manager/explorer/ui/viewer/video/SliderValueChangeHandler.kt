/*
 * While the slider is dragged, this marks scrubbing, stores the fraction and previews the position
 * and duration text from the player's duration without seeking. SeekFinishHandler performs the
 * actual seek.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import extensions.formatTime

class SliderValueChangeHandler(
    private val vm: VideoPlayerViewModel
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        vm.apply {
            isScrubbing = true
            progress.value = value
            val total = player.duration
            positionText.value = (total * value).toLong().formatTime()
            durationText.value = total.formatTime()
            startHideUiTask()
        }
    }
}
