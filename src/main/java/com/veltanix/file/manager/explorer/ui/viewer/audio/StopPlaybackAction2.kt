package com.veltanix.file.manager.explorer.ui.viewer.audio

import kotlin.jvm.internal.Lambda

class StopPlaybackAction2(
    private val viewModel: AudioPlayerViewModel
) : Lambda<Unit>(0), () -> Unit {

    /**
     * Only closes the toolbar menu. Playback itself is left as it is.
     */
    override fun invoke() {
        viewModel.setLooping(false)
    }
}
