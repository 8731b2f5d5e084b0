package com.veltanix.file.manager.explorer.ui.viewer.video

internal class ToggleFlagAction(private val vm: VideoPlayerViewModel): () -> Unit {
    override fun invoke() {
        vm.isLoading.apply {
            // Posts the negation of the current value. It throws if isLoading holds null.
            postValue(!value!!)
        }
    }
}
