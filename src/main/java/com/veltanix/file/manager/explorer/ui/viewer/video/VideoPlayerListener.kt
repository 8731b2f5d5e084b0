package com.veltanix.file.manager.explorer.ui.viewer.video

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import extensions.formatTime
import extensions.toErrorMessage

/**
 * Forwards the player's events into the view model's state: playing and loading flags, the
 * current file's name, the video size for the viewport, and the error text (empty while the
 * file plays).
 */
class VideoPlayerListener(private val viewModel: VideoPlayerViewModel) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        viewModel.isPlaying.value = isPlaying
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        viewModel.isLoading.value = isLoading
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            // A file that plays clears a previous error, as after a retry.
            viewModel.titleState.value = ""
            viewModel.durationText.value = viewModel.player.duration.formatTime()
        }
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        val entity = viewModel.playlist.getOrNull(viewModel.player.currentMediaItemIndex)
        viewModel.selectedItem.value = entity
        viewModel.subtitle.value = entity?.displayName ?: ""
        viewModel.progress.value = 0f
        viewModel.positionText.value = 0L.formatTime()
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        viewModel.videoSize = videoSize
        viewModel.updateViewportSize()
    }

    override fun onPlayerError(error: PlaybackException) {
        // Decoder and container errors get the "format not supported" text, which shows its own
        // image; anything else shows the error's message under "Error".
        viewModel.titleState.value = when (error.errorCode) {
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
            PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED,
            PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED,
            PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES,
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED ->
                getStringSafe(R.string.app_The_video_format_is_not_supported)
            else -> error.toErrorMessage("video", true)
        }
        viewModel.isPlaying.value = false
    }
}
