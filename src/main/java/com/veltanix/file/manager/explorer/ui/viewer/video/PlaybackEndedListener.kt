package com.veltanix.file.manager.explorer.ui.viewer.video

internal class PlaybackEndedListener(private val activity: VideoPlayerActivity): (Boolean) -> Unit {
    override fun invoke(playbackEnded: Boolean) {
        if (playbackEnded) {
            // Runs only when playbackEnded is true: the current (deleted) item leaves the queue, and the
            // activity finishes when the queue is empty.
            activity.viewModel.player.removeMediaItem(activity.viewModel.player.currentMediaItemIndex)
            if (activity.viewModel.player.currentTimeline.windowCount == 0) {
                activity.finish()
            }
        }
    }
}
