/*
 * Calling it only invokes the view model's setLooping(true).
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

class ShowPlaylistAction(private val viewModel: AudioPlayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.setLooping(true)
    }

}
