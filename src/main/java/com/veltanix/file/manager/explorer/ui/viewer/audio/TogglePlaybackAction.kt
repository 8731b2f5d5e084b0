/*
 * Pauses a playing controller; otherwise it rewinds ended media and either prepares an idle player
 * with playWhenReady set or calls play. With no controller, nothing happens.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.media3.common.Player

class TogglePlaybackAction(private val viewModel: AudioPlayerViewModel) : () -> Unit {
    override fun invoke() {
        if (viewModel.controller?.isPlaying == true) {
            viewModel.controller?.pause()
        } else viewModel.controller?.run {
            // An ended player is rewound to 0 first, so the play below starts over from the
            // beginning.
            if (playbackState == Player.STATE_ENDED) seekTo(0)
            if (playbackState == Player.STATE_IDLE) {
                playWhenReady = true
                prepare()
            } else play()
        }
    }

}
