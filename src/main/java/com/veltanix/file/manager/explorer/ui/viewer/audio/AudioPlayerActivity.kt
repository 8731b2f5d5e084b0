/*
 * Runs an audio player screen whose content is drawn by AudioPlaylistScreen and whose playback
 * goes through a media controller held in AudioPlayerViewModel. Launcher.start keeps the playlist
 * paths in the shared currentPlaylist field and starts the screen with a source tag and a start
 * index. handleIntent turns an intent into viewModel.fileEntities and currentIndex, and
 * setMediaItemsAndPlay then hands those entries to the controller and builds the offered file
 * actions. setMediaItemsAndPlay does nothing until viewModel.controller is set, so it has to run
 * after handleIntent and after a controller is connected. onDestroy clears the shared playlist and
 * releases whichever controller futures were created.
 */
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
import com.veltanix.file.manager.explorer.base.utils.putExtras
import com.veltanix.file.manager.explorer.base.utils.hasStoragePermission
import com.veltanix.file.manager.explorer.base.utils.isUriReadable
import com.veltanix.file.manager.explorer.ui.base.BaseFragment
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.utils.sendStatistics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AudioPlayerActivity : BaseFragment() {
    companion object Launcher {
        /**
         * Starts the player from the provided [context] for the [audios] paths, beginning at [currUri].
         */
        fun start(context: Context?, currUri: String, audios: List<String>) {
            // This is assigned even when context is null, and onDestroy resets it to an empty
            // list.
            currentPlaylist = audios
            context?.run {
                // indexOf gives -1 when currUri is not in audios, and handleIntent raises that to
                // 0.
                val extras = arrayOf<Pair<String, Any?>>(
                    "ARGS_TAG_FROM" to 1,
                    "ARGS_TAG_START_INDEX" to audios.indexOf(currUri)
                )
                val intent = Intent(this, AudioPlayerActivity::class.java)
                intent.putExtras(*extras)
                startActivity(intent)
            }
        }

        /**
         * The field lives on the companion, so it is shared by every instance of the screen.
         */
        var currentPlaylist: List<String> = listOf()
    }

    init {
        backgroundColor = Color.Black
    }

    internal val viewModel: AudioPlayerViewModel by viewModels()
    private val fileViewModel by viewModels<FileModifierViewModel>()

    override fun createContent(): @Composable () -> Unit = { AudioPlaylistScreen(viewModel, fileViewModel) }

    // 1 = in-app list, 2 = opened with, 3 = notification bar
    private var sourceType = 2
    /**
     * This is the position in viewModel.fileEntities where playback starts.
     */
    private var currentIndex = 0

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        launchInLifecycleScope {
            handleIntent(intent)
            // handleIntent may call finish for a null file, an unknown tag or an empty list, and
            // this check keeps media items from being set in those cases.
            if (!isFinishing) setMediaItemsAndPlay()
        }
    }

    internal suspend fun handleIntent(intent: Intent) {
        // An intent without the tag counts as source 2, which is the opened-with case.
        sourceType = intent.getIntExtra("ARGS_TAG_FROM", 2)
        when (sourceType) {
            1 -> {
                viewModel.fileEntities = withContext(Dispatchers.IO) {
                    loadEntities()
                }
                // The index is clamped into the loaded list, so a start index of -1 with 5
                // entities gives 0 and a start index of 9 gives 4.
                currentIndex = intent.getIntExtra("ARGS_TAG_START_INDEX", 0).coerceAtLeast(0).coerceAtMost(viewModel.fileEntities.size - 1)
            }

            2 -> {
                val file = withContext(Dispatchers.IO) { handleIntentCoroutine(intent) }
                if (file == null) {
                    finish()
                    return
                }
                viewModel.fileEntities = listOf(file)
                currentIndex = 0
                sendStatistics("open_with")
            }

            // Source 3 leaves viewModel.fileEntities as it already was, so an empty list here also
            // reaches the finish below.
            3 -> {
                sendStatistics("noticebar_audio")
            }

            else -> {
                finish()
                return
            }
        }
        if (viewModel.fileEntities.isEmpty()) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        currentPlaylist = listOf()
        // These flags mean only futures that were actually created get released, for example when
        // the screen closes before a controller connects.
        if (viewModel.isControllerFutureInitialized) {
            MediaController.releaseFuture(viewModel.controllerFuture)
        }
        if (viewModel.isBrowserFutureInitialized) {
            MediaController.releaseFuture(viewModel.browserFuture)
        }
    }

    override fun onResume() {
        super.onResume()
        // Tag 1 and any value other than 2 or 3 are reported as "inapp".
        val from = when (sourceType) {
            2 -> "open_with"
            3 -> "noticebar"
            else -> "inapp"
        }
        sendStatistics("audio_play_pv", "from" to from)
    }

    override fun onContentReady() {
        launchInLifecycleScope { ExclusionRectsObserverCoroutine(this@AudioPlayerActivity) }
        onBackPressedDispatcher.addCallback(onBackPressed = BackPressCallback(this@AudioPlayerActivity))
        // The connection made here is what supplies viewModel.controller, which
        // setMediaItemsAndPlay needs.
        launchInLifecycleScope { controllerConnectCoroutine() }
        fileViewModel.bindCallbacks({ null }, RemoveCurrentHandler(this))
    }

    internal fun setMediaItemsAndPlay() {
        // Without a controller the method returns before touching any state.
        val controller = viewModel.controller ?: return
        // Both flags start at true on each call, and the branches below may lower them.
        viewModel.isReadable.value = true
        viewModel.canModify.value = true
        when (sourceType) {
            1 -> {
                val currentUri = viewModel.controller?.currentMediaItem?.requestMetadata?.mediaUri?.toString()
                // When the controller is already playing the entry at currentIndex, the queue is
                // left alone and only the UI state is refreshed from the controller.
                if (currentUri == viewModel.fileEntities.getOrNull(currentIndex)?.resolvedPath) {
                    viewModel.setMediaIndex(1)
                    viewModel.mediaCount.value = 1
                    viewModel.updateFromController()
                } else {
                    launchInLifecycleScope {
                        // The first entry decides for the whole list: an http path disables
                        // deletion and skips the media store wait.
                        if (viewModel.fileEntities.first().path.startsWith("http")) {
                            viewModel.canModify.value = false
                        } else if (viewModel.fileEntities.first().isLocal) {
                            val paths = viewModel.fileEntities.map { it.path }
                            // Waits until the media store has picked up every remaining path
                            suspendCoroutine<Unit> { continuation ->
                                val pending = paths.toMutableList()
                                // mediaCount starts at the full path count, and paths whose files
                                // no longer exist are then dropped from pending. For example, 4
                                // paths with 1 missing leave 3 pending, and the index becomes
                                // getMediaCount() minus 3.
                                viewModel.mediaCount.value = pending.size
                                pending.removeAll { !File(it).exists() }
                                if (pending.isEmpty()) {
                                    viewModel.setMediaIndex(viewModel.getMediaCount())
                                    continuation.resume(Unit)
                                } else {
                                    viewModel.setMediaIndex(viewModel.getMediaCount() - pending.size)
                                    // The continuation resumes at once when nothing is pending.
                                    // Otherwise it goes to MediaSyncPathCompletion together with
                                    // the pending list as the scanner callback, and each path is
                                    // queued for scanning.
                                    MediaStoreUpdater.scanCallback = MediaSyncPathCompletion(pending, viewModel, continuation)
                                    for (path in pending) {
                                        MediaStoreUpdater.pathQueue.push(path)
                                    }
                                }
                            }
                        }
                        // Items are built from resolvedPath rather than path, and playback begins
                        // at currentIndex from position 0.
                        val items = viewModel.fileEntities.map { Uri.parse(it.resolvedPath).buildMediaItem() }
                        controller.setMediaItems(items, currentIndex, 0L)
                    }
                }
            }

            2 -> {
                val uri = viewModel.fileEntities.first().resolvedPath
                // isReadable holds readability and canModify holds storage permission for the
                // opened uri.
                viewModel.isReadable.value = isUriReadable(uri)
                viewModel.canModify.value = hasStoragePermission(uri)
                if (!viewModel.isReadable.value) {
                    viewModel.artist.value = getString(R.string.app_no_grant_uri_permission)
                    // Returns before fileActions is built, so no actions are offered here.
                    return
                }
                // A single opened uri always gives an index and a count of 1.
                viewModel.setMediaIndex(1)
                viewModel.mediaCount.value = 1
                controller.setMediaItem(Uri.parse(uri).buildMediaItem())
            }

            3 -> {
                // Source 3 sets no items and only mirrors what the controller already holds.
                viewModel.setMediaIndex(1)
                viewModel.mediaCount.value = 1
                viewModel.updateFromController()
            }
        }
        viewModel.fileActions = ArrayList<FileAction>().apply {
            // Remote items cannot be shared
            if (viewModel.fileEntities.none { entity -> entity.resolvedPath.startsWith("http") })
                add(FileAction.Share)
            add(FileAction.Info)
            // Delete depends on canModify. That flag is false for remote playlists and follows the
            // storage permission for "opened with".
            if (viewModel.canModify.value) add(FileAction.Delete)
        }
    }

    /**
     * Only the request metadata's media uri is set on the item.
     */
    private fun Uri.buildMediaItem(): MediaItem = MediaItem.Builder()
        .setRequestMetadata(MediaItem.RequestMetadata.Builder().setMediaUri(this).build())
        .build()
}
