/*
 * Turns a library query result into MediaEntity rows, stores them as the view model's playlist and
 * sets showPlaylist to true; a failure is only logged, and both values are left untouched.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.session.LibraryResult
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.FutureCallback
import common.AppUtils

class PlaylistLoadCallback(private val viewModel: AudioPlayerViewModel) :
    FutureCallback<LibraryResult<ImmutableList<MediaItem>>> {

    override fun onSuccess(result: LibraryResult<ImmutableList<MediaItem>>) {
        // A null result value gives an empty list; a missing title or artist becomes "<unknown>",
        // and a missing "duration" extra becomes "00:00".
        val list = result.value.orEmpty().map {
            MediaEntity(
                it.mediaId,
                it.mediaMetadata.title?.toString() ?: "<unknown>",
                (it.mediaMetadata.extras?.getString("duration") ?: "00:00"),
                it.mediaMetadata.artist?.toString() ?: "<unknown>",
            )
        }

        viewModel.playlist.value = list
        viewModel.showPlaylist.value = true
    }

    override fun onFailure(t: Throwable) {
        AppUtils.logger().log(
            Log.ERROR,
            "showPlaylistDialog fail: " + AppUtils.stackTraceString(t)
        )
    }

}
