package com.veltanix.file.manager.explorer.ui.viewer.video

import androidx.media3.common.MediaItem
import app.filetype.FileAction
import java.util.Timer

/**
 * Queues the view model's playlist on the player from [initialIndex], starts playback and the
 * progress timer, and fills the menu: share is left out when any item is remote.
 */
class InitPlaylistCoroutine(
    private val viewModel: VideoPlayerViewModel,
    private val initialIndex: Int
) {
    suspend operator fun invoke() {
        val items = viewModel.playlist.map { MediaItem.fromUri(it.resolvedPath) }
        val startIndex = initialIndex.coerceAtMost(items.size - 1)
        viewModel.menuItems = ArrayList<FileAction>().apply {
            if (viewModel.playlist.none { it.resolvedPath.startsWith("http") }) add(FileAction.Share)
            add(FileAction.Info)
            add(FileAction.Delete)
        }
        viewModel.selectedItem.value = viewModel.playlist[startIndex]
        viewModel.subtitle.value = viewModel.playlist[startIndex].displayName
        viewModel.player.setMediaItems(items, startIndex, 0L)
        viewModel.player.playWhenReady = true
        viewModel.player.prepare()
        viewModel.progressTimer?.cancel()
        viewModel.progressTimer = Timer().apply { schedule(ProgressTimerTask(viewModel), 0L, 500L) }
    }
}
