/*
 * Returns the view model's current progress fraction on each call.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

class SliderFractionProvider(
    private val vm: VideoPlayerViewModel
) : () -> Float {
    override fun invoke(): Float {
        return vm.progress.value
    }
}
