package com.veltanix.file.manager.explorer.ui.viewer.audio

import app.filetype.FileAction
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.media3.common.MediaItem
import androidx.media3.session.MediaController
import com.renrafen.lib.filemanager.local.media.MediaStoreUpdater
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.launchOnLifecycle
import com.veltanix.file.manager.explorer.base.utils.fillExtras
import com.veltanix.file.manager.explorer.base.utils.hasStoragePermission
import com.veltanix.file.manager.explorer.base.utils.isUriReadable
import com.veltanix.file.manager.explorer.ui.base.BaseFragment
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.utils.sendStatistics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.invoke
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AudioPlayerActivity : BaseFragment() {
    companion object Launcher {
        /**
         * Starts the player from the provided [context] for the [audios] paths, beginning at [currUri].
         */
        fun start(context: Context?, currUri: String, audios: List<String>) {
            // The path list goes through this static field, not the intent. It must be set before
            // the activity starts and is cleared in onDestroy.
            currentPlaylist = audios
            context?.run {
                val extras = arrayOf<Pair<String, Any?>>(
                    "ARGS_TAG_FROM" to 1,
                    "ARGS_TAG_START_INDEX" to audios.indexOf(currUri)
                )
                val intent = Intent(this, AudioPlayerActivity::class.java)
                intent.fillExtras(*extras)
                startActivity(intent)
            }
        }

        var currentPlaylist: List<String> = listOf()
    }

    init {
        backgroundColor = Color.Black
    }

    private val viewModel: AudioPlayerViewModel by viewModels()
    private val fileViewModel by viewModels<FileModifierViewModel>()

    override val composableContent: (@Composable () -> Unit) = { AudioPlayerScreen() }

    // 1 = in-app list, 2 = opened with, 3 = notification bar
    private var sourceType = 2
    private var currentIndex = 0

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        launchOnLifecycle {
            handleIntent(intent)
            setMediaItemsAndPlay()
        }
    }

    private suspend fun handleIntent(intent: Intent) {
        // Intents without this extra, such as ones from other apps, count as "opened with".
        sourceType = intent.getIntExtra("ARGS_TAG_FROM", 2)
        when (sourceType) {
            1 -> {
                viewModel.playlist = Dispatchers.IO {
                    EntitiesLoader.loadEntities(currentPlaylist)
                }
                currentIndex = intent.getIntExtra("ARGS_TAG_START_INDEX", 0).coerceIn(0, viewModel.playlist.size)
            }

            2 -> {
                val file = Dispatchers.IO { intent.getAudioFile() }
                if (file == null) {
                    finish()
                    return
                }
                viewModel.playlist = listOf(file)
                currentIndex = 0
                sendStatistics("open_with")
            }

            3 -> {
                sendStatistics("noticebar_audio")
            }

            else -> {
                finish()
                return
            }
        }
        // For source 3 the playlist is whatever the view model already holds. An empty one closes
        // the screen.
        if (viewModel.playlist.isEmpty()) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared list so a later launch does not reuse stale paths.
        currentPlaylist = listOf()
        // Each future is released only if it was created, so an early finish does not touch an
        // uninitialised one.
        if (viewModel.isControllerFutureInitialized) {
            MediaController.releaseFuture(viewModel.controllerFuture)
        }
        if (viewModel.isBrowserFutureInitialized) {
            MediaController.releaseFuture(viewModel.browserFuture)
        }
    }

    override fun onResume() {
        super.onResume()
        val from = when (sourceType) {
            2 -> "open_with"
            3 -> "noticebar"
            else -> "inapp"
        }
        sendStatistics("audio_play_pv", "from" to from)
    }

    override fun onContentReady() {
        launchOnLifecycle { viewModel.collectFlows() }
        onBackPressedDispatcher.addCallback { finish() }
        launchOnLifecycle { viewModel.connectController(this@AudioPlayerActivity) }
        fileViewModel.registerCallbacks({ }, ::removeCurrentRow)
    }

    private fun removeCurrentRow() {
        finish()
    }

    private fun setMediaItemsAndPlay() {
        // Nothing is queued until the controller has connected.
        val controller = viewModel.controller ?: return
        viewModel.loadingFlow.value = true
        viewModel.isSeeking.value = true
        when (sourceType) {
            1 -> {
                val currentUri = viewModel.controller?.currentMediaItem?.requestMetadata?.mediaUri?.toString()
                // The controller is already on the requested item, so only the UI state is synced.
                // Playback is not restarted.
                if (currentUri == viewModel.playlist.getOrNull(currentIndex)?.resUri) {
                    viewModel.setMediaIndex(1)
                    viewModel.mediaCount.value = 1
                    viewModel.updateFromController()
                } else {
                    launchOnLifecycle {
                        // Only the first entry decides whether the playlist is remote or local.
                        if (viewModel.playlist.first().path.startsWith("http")) {
                            viewModel.isSeeking.value = false
                        } else if (viewModel.playlist.first().isLocal) {
                            val paths = viewModel.playlist.map { it.path }
                            // Waits until the media store has picked up every remaining path
                            suspendCoroutine<Unit> { continuation ->
                                val pending = paths.toMutableList()
                                viewModel.mediaCount.value = pending.size
                                // Files that no longer exist are never scanned, so they are not
                                // waited for.
                                pending.removeAll { !File(it).exists() }
                                if (pending.isEmpty()) {
                                    viewModel.setMediaIndex(viewModel.totalMediaCount())
                                    continuation.resume(Unit)
                                } else {
                                    viewModel.setMediaIndex(viewModel.totalMediaCount() - pending.size)
                                    // This replaces any previous scan listener. The coroutine
                                    // resumes once the last pending path is reported.
                                    MediaStoreUpdater.scanListener = { scanned: String ->
                                        pending.remove(scanned)
                                        viewModel.setMediaIndex(viewModel.totalMediaCount() - pending.size)
                                        if (pending.isEmpty()) continuation.resume(Unit)
                                    }
                                    // Paths are queued only after the listener is set, so no scan
                                    // result is missed.
                                    for (path in pending) {
                                        MediaStoreUpdater.pathQueue.push(path)
                                    }
                                }
                            }
                        }
                        val items = viewModel.playlist.map { Uri.parse(it.resUri).buildMediaItem() }
                        // Playback starts at currentIndex from position 0.
                        controller.setMediaItems(items, currentIndex, 0L)
                    }
                }
            }

            2 -> {
                val uri = viewModel.playlist.first().resUri
                // loadingFlow holds readability and isSeeking holds storage permission for the
                // opened uri.
                viewModel.loadingFlow.value = isUriReadable(uri)
                viewModel.isSeeking.value = hasStoragePermission(uri)
                if (!viewModel.isMediaCountValid) {
                    viewModel.artist.value = getString(R.string.app_no_grant_uri_permission)
                    // Returns before searchableItems is built, so no actions are offered here.
                    return
                }
                viewModel.setMediaIndex(1)
                viewModel.mediaCount.value = 1
                controller.setMediaItem(Uri.parse(uri).buildMediaItem())
            }

            3 -> {
                viewModel.setMediaIndex(1)
                viewModel.mediaCount.value = 1
                viewModel.updateFromController()
            }
        }
        // For source 1 with a local playlist, this runs before the scan wait ends.
        viewModel.searchableItems = ArrayList<FileAction>().apply {
            // Remote items cannot be shared
            if (viewModel.playlist.none { entity -> entity.resUri.startsWith("http") })
                add(FileAction.Share)
            add(FileAction.Info)
            // Delete depends on isSeeking. That flag is false for remote playlists and follows the
            // storage permission for "opened with".
            if (viewModel.isSeeking.value) add(FileAction.Delete)
        }
    }

    /**
     * Only the request uri is set. The comparison in setMediaItemsAndPlay reads it back from the
     * current item.
     */
    private fun Uri.buildMediaItem(): MediaItem = MediaItem.Builder()
        .setRequestMetadata(MediaItem.RequestMetadata.Builder().setMediaUri(this).build())
        .build()
}
