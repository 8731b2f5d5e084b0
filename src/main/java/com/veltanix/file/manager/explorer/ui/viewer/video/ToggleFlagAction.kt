package com.veltanix.file.manager.explorer.ui.viewer.video

internal class ToggleFlagAction(private val vm: VideoPlayerViewModel): () -> Unit {
    override fun invoke() {
        vm.controlsVisibleEvent.apply {
            // Posts the negation of the current value. It throws if the event holds null.
            postValue(!value!!)
        }
    }
}
