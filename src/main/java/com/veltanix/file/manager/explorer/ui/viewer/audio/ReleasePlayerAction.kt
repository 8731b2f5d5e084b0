package com.veltanix.file.manager.explorer.ui.viewer.audio

/**
 * Skips to the next item if a controller exists, but refreshes the playback flags in every case.
 */
class ReleasePlayerAction(private val viewModel: AudioPlayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.controller?.seekToNext()
        viewModel.updatePlaybackFlags()
    }

}
