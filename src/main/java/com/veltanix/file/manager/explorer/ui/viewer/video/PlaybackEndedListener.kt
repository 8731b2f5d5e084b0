package com.veltanix.file.manager.explorer.ui.viewer.video

internal class PlaybackEndedListener(private val activity: VideoPlayerActivity): (Boolean) -> Unit {
    override fun invoke(playbackEnded: Boolean) {
        if (playbackEnded) {
            // Runs only when playbackEnded is true. The activity finishes when n0().w() returns 0.
            activity.viewModel.player.M(activity.viewModel.player.f0())
            if (activity.viewModel.player.n0().w() == 0) {
                activity.finish()
            }
        }
    }
}
