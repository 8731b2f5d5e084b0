package com.veltanix.file.manager.explorer.ui.viewer.audio

/**
 * Stops the controller only if one exists, but refreshes the playback flags in every case.
 */
class ReleasePlayerAction(private val viewModel: AudioPlayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.getController()?.stop()
        viewModel.updatePlaybackFlags()
    }

}
