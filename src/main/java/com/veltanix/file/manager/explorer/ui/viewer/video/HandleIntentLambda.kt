/*
 * Builds the player's playlist from the launching intent and, once it is non-empty, attaches
 * listeners to the view model's player and starts playlist setup. Source 1 maps each entry of
 * VideoPlayerActivity.companionPlaylist through BaseFileEntity.generateFromUri on the IO
 * dispatcher and drops nulls. Source 2 makes a one-item list from the intent data and reports an
 * app open. An unresolved entity, an unknown source or an empty list finishes the activity and
 * returns before the player is touched.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import android.content.Intent
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.util.EventLogger
import com.veltanix.file.manager.explorer.utils.sendAppOpen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HandleIntentLambda(private val activity: VideoPlayerActivity, private val intent: Intent) {
    suspend operator fun invoke() {
        var initialIndex = 0
        // ARGS_TAG_FROM picks the source: 1 uses VideoPlayerActivity.companionPlaylist, 2 (the default)
        // uses the intent data; other values finish.
        activity.source = intent.getIntExtra("ARGS_TAG_FROM", 2)
        if (activity.source == 1) {
            activity.viewModel.playlist = withContext(Dispatchers.IO) {
                VideoPlayerActivity.companionPlaylist.mapNotNull { BaseFileEntity.generateFromUri(it) }
            }
            val startIndex = intent.getIntExtra("ARGS_TAG_START_INDEX", 0)
            // Clamps the start index into the list, so 7 with three items gives 2 and -1 gives 0.
            // With an empty list the upper bound is -1, so the result is -1, and the empty check
            // below finishes the activity before that index is used.
            initialIndex = startIndex.coerceAtLeast(0).coerceAtMost(activity.viewModel.playlist.size - 1)
        } else if (activity.source == 2) {
            val entity = withContext(Dispatchers.IO) {
                BaseFileEntity.generateFromUri(intent.data.toString())
            }
            if (entity == null) {
                activity.finish()
                return
            }
            activity.viewModel.playlist = listOf(entity)
            sendAppOpen("open_with")
        } else {
            activity.finish()
            return
        }

        if (activity.viewModel.playlist.isEmpty()) {
            activity.finish()
            return
        }
        val viewModel = activity.viewModel
        viewModel.playlist.toString()
        val listener = VideoPlayerListener(viewModel)
        viewModel.player.addListener(listener)
        viewModel.player.addAnalyticsListener(EventLogger())
        viewModel.player.setHandleAudioBecomingNoisy(true)
        viewModel.viewModelScope.launch { InitPlaylistCoroutine(viewModel, initialIndex)() }
    }
}
