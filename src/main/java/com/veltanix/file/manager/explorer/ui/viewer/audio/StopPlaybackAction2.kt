package com.veltanix.file.manager.explorer.ui.viewer.audio

import kotlin.jvm.internal.Lambda

class StopPlaybackAction2(
    private val viewModel: AudioPlayerViewModel
) : Lambda<Unit>(0), () -> Unit {

    /**
     * Only clears the loading flag. Playback itself is left as it is.
     */
    override fun invoke() {
        viewModel.setLoading(false)
    }
}
