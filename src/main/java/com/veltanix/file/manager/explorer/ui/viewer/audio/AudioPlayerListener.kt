/*
 * Copies Media3 player events into AudioPlayerViewModel's observable state. Play and pause
 * changes, the idle state, media item transitions and errors update isPlaying, the time, duration
 * and progress fields, and the artist text. Every other callback is an empty override. The view
 * model's isSeekPending flag is shared across callbacks: a media item transition sets it, and the
 * next true isPlaying report clears it, so false reports arriving in between are ignored.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import common.AppUtils
import extensions.formatDuration
import extensions.toErrorMessage

class AudioPlayerListener(
    private val viewModel: AudioPlayerViewModel
) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        AppUtils.logger().log(3, "onIsPlayingChanged: $isPlaying")
        // When canModify allows it, every play or pause change blanks the artist text, which also
        // clears any error message that onPlayerError put there through setArtist.
        if (viewModel.canModify()) viewModel.artist.value = ""

        viewModel.run {
            // While a seek is pending, only a true report is applied, and that report also clears
            // the flag; a false report is dropped, so isPlaying keeps its previous value until
            // playback actually resumes.
            if (isSeekPending) {
                if (isPlaying) {
                    isSeekPending = false
                    this.isPlaying.value = true
                }
            } else this.isPlaying.value = isPlaying
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        AppUtils.logger().log(3, "onPlaybackStateChanged: $playbackState")
        // Only IDLE forces isPlaying off here; the other states leave isPlaying to
        // onIsPlayingChanged.
        if (playbackState == Player.STATE_IDLE) {
            viewModel.isPlaying.value = false
        }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {}

    override fun onTracksChanged(tracks: Tracks) {}

    override fun onIsLoadingChanged(isLoading: Boolean) {}

    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {}

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        // The safe call makes a null mediaItem count as empty, so a transition to no item, or to
        // an item with a blank mediaId, changes nothing.
        if (mediaItem?.mediaId.isNullOrEmpty()) return
        viewModel.run {
            // The flag is raised before the refresh so that pause reports during the switch are
            // ignored; the shown time and progress then restart at zero, and the duration text is
            // taken from controllerDuration.
            isSeekPending = true
            updateFromController()

            currentTime.value = formatDuration(0L)
            durationText.value = formatDuration(controllerDuration)
            progress.value = 0f
        }
    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

    override fun onPlayerError(error: PlaybackException) {
        // Errors reach the artist line only when canModify allows it, as a message built by
        // toErrorMessage with the "audio" label.
        if (viewModel.canModify()) viewModel.setArtist(
            error.toErrorMessage("audio", false)
        )
    }

    override fun onCues(cueGroup: CueGroup) {}

    override fun onRenderedFirstFrame() {}

    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {}

    override fun onVideoSizeChanged(videoSize: VideoSize) {}

    override fun onSurfaceSizeChanged(width: Int, height: Int) {}

    override fun onMetadata(metadata: Metadata) {}

    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {}

    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {}

    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {}

    override fun onRepeatModeChanged(repeatMode: Int) {}

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}

}
