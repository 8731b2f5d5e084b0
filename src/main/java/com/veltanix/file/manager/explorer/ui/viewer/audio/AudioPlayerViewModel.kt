/*
 * Holds the Compose state for an audio player screen and mirrors a media3 MediaController into it.
 * The controller comes from controllerFuture, which must be assigned before controller,
 * controllerDuration, progressUpdater or updateFromController is used, since reading an unset
 * lateinit throws. ProgressTimerTask posts progressUpdater to the main-thread handler on each
 * tick. That updater writes the time texts and progress, then calls updateFromController, which
 * copies the current item, play state, skip flags and titles, and starts a cover art load when the
 * track's uri changes. isSeeking and isSeekPending are shared with SeekToPositionAction, and
 * onCleared stops the timer.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.session.MediaBrowser
import androidx.media3.session.MediaController
import com.google.common.util.concurrent.ListenableFuture
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import app.filetype.FileAction
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import extensions.formatDuration
import extensions.toErrorMessage
import java.util.Timer

class AudioPlayerViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(appContext, savedStateHandle)
{
    /**
     * Lateinit, so callers check isControllerFutureInitialized before touching it.
     */
    lateinit var controllerFuture: ListenableFuture<MediaController>

    lateinit var browserFuture: ListenableFuture<MediaBrowser>

    /**
     * While true, progressUpdater leaves the time texts and progress alone so a dragged slider is
     * not overwritten; SeekToPositionAction sets it back to false.
     */
    var isSeeking: Boolean = false

    /**
     * While true, updateFromController stops copying isPlaying from the controller.
     */
    var isSeekPending = false

    /**
     * Cancelled in onCleared so no further ticks post updates.
     */
    var progressTimer: Timer? = null

    /**
     * Uri of the last track whose cover art load was started; updateFromController compares
     * against it so each new track starts one load.
     */
    var currentUri: Uri? = null

    var fileEntities: List<BaseFileEntity> = emptyList()

    /**
     * Lets callers test the lateinit before reading it, because reading it unset throws.
     */
    val isControllerFutureInitialized: Boolean
        get() = this::controllerFuture.isInitialized

    val isBrowserFutureInitialized: Boolean
        get() = this::browserFuture.isInitialized

    /**
     * Whether the files may be changed (storage permission; false for remote playlists): it offers
     * Delete and lets player errors show in the artist line.
     */
    val canModify: MutableState<Boolean> =
        mutableStateOf(true)

    /** Whether the opened file can be read; the toolbar is enabled only then. */
    val isReadable: MutableState<Boolean> =
        mutableStateOf(true)

    var fileActions: List<FileAction> = listOf(
        FileAction.Share,
        FileAction.Info,
        FileAction.Delete,
    )

    val currentItemState: MutableState<MediaItem?> =
        mutableStateOf(null)

    /**
     * The session's queue as rows of the playlist sheet, filled when the playlist is opened.
     */
    val playlist: MutableState<List<MediaEntity>> =
        mutableStateOf(emptyList())

    val artist: MutableState<String> =
        mutableStateOf("")

    val isPlaying: MutableState<Boolean> =
        mutableStateOf(false)

    val hasPrevious: MutableState<Boolean> =
        mutableStateOf(false)

    val hasNext: MutableState<Boolean> =
        mutableStateOf(false)

    val title: MutableState<String> =
        mutableStateOf("")

    val artistName: MutableState<String> =
        mutableStateOf("")

    val coverArt: MutableState<Any?> =
        mutableStateOf(null)

    val progress: MutableState<Float> =
        mutableStateOf(0f)

    val currentTime: MutableState<String> =
        mutableStateOf("00:00")

    val durationText: MutableState<String> =
        mutableStateOf("00:00")

    /** Whether the toolbar's file menu is open. */
    val isLooping: MutableState<Boolean> =
        mutableStateOf(false)

    val showFileInfo: MutableState<Boolean> =
        mutableStateOf(false)

    val showPlaylist: MutableState<Boolean> =
        mutableStateOf(false)

    val fileInfo: MutableState<BaseFileEntity?> =
        mutableStateOf(null)

    val mediaIndex: MutableState<Int> =
        mutableStateOf(1)

    val mediaCount: MutableState<Int> =
        mutableStateOf(1)

    val insetsFlow = MutableStateFlow(intArrayOf(0, 0, 0, 0))

    /**
     * Wraps a Kotlin lambda as a Runnable so it can be posted to handler; ProgressTimerTask uses
     * it for progressUpdater.
     */
    internal class InvokeRunnable(private val function: Function0<Unit>) : Runnable {
        override fun run() {
            function.invoke()
        }
    }

    /**
     * Bound to the main looper, so work posted from the timer thread writes Compose state on the
     * main thread.
     */
    val handler = Handler(Looper.getMainLooper())

    // Refreshes the time texts and progress unless a seek is in progress, then syncs the player state
    val progressUpdater: () -> Unit = {
        val position: Long = controller?.currentPosition ?: 0L
        val duration: Long = controllerDuration.coerceAtLeast(0L)
        if (!isSeeking) {
            // Position is clamped to the duration, so with position 95000 and duration 90000 the
            // text shows the full length rather than going past it.
            currentTime.value = formatDuration(Math.min(position, duration))
            durationText.value = formatDuration(duration)
            // The divisor floors at 1 to avoid dividing by zero: position 30000 of 120000 gives
            // 0.25, while a duration of 0 makes both terms 0 and gives 0.
            progress.value = Math.min(position, duration).toFloat() / (if (duration < 1L) 1L else duration).toFloat()
        }
        updateFromController()
    }

    // Null until the controller future has completed successfully
    val controller: MediaController?
        get() {
            // A failed or cancelled future is caught and read as null.
            return if (controllerFuture.isDone) try { controllerFuture.get() } catch (e: Exception) { null } else null
        }

    /**
     * Zero when there is no controller; can be negative when the player reports an unknown
     * duration, which is why callers coerce it to at least 0.
     */
    val controllerDuration: Long
        get() = this.controller?.duration ?: 0L

    /**
     * Reads the state written by updateFromController, so it can lag the controller until the next
     * update.
     */
    val currentMediaItem: MediaItem?
        get() = this.currentItemState.value

    fun canModify(): Boolean {
        return canModify.value
    }

    fun setArtist(artist: String) {
        this.artist.value = artist
    }

    fun setLooping(isLooping: Boolean) {
        this.isLooping.value = isLooping
    }


    fun getMediaIndex(): Int {
        return mediaIndex.value
    }

    fun setMediaIndex(mediaIndex: Int) {
        this.mediaIndex.value = mediaIndex
    }

    fun getMediaCount(): Int {
        return mediaCount.value
    }

    fun updateFromController() {
        val controller = controller ?: return
        // When the controller has no current item this stores null and returns on the next line,
        // leaving every other field at its last value.
        currentItemState.value = controller.currentMediaItem
        val mediaItem = this.currentMediaItem ?: return
        if (canModify()) {
            // A null playerError writes an empty string, so an earlier error message is cleared
            // once playback recovers.
            artist.value = controller.playerError?.toErrorMessage("audio", false) ?: ""
        }
        if (!isSeekPending) {
            isPlaying.value = controller.isPlaying
        }
        hasPrevious.value = controller.hasPreviousMediaItem()
        hasNext.value = controller.hasNextMediaItem()

        // Title and artist text refresh only once the player is at least buffering. Otherwise the
        // previous values stay.
        if (controller.playbackState >= Player.STATE_BUFFERING) {
            title.value = mediaItem.mediaMetadata.title?.toString() ?: "<unknown>"
            artistName.value = mediaItem.mediaMetadata.artist?.toString() ?: "<unknown>"
        }
        val uri = mediaItem.requestMetadata.mediaUri
        // On the first track currentUri is null, so any non-null uri starts a load; a null uri
        // while currentUri is already null starts none.
        if (currentUri != uri) {
            currentUri = uri
            // The loader runs on the IO dispatcher inside viewModelScope, so it is cancelled when
            // the model is cleared.
            viewModelScope.launch(Dispatchers.IO) { CoverArtLoaderCoroutine(this@AudioPlayerViewModel, uri).run() }
        }
    }

    override fun onCleared() {
        progressTimer?.cancel()
    }

    /**
     * Refreshes only the skip flags, both false without a controller; StopPlaybackAction calls it
     * right after seekToPrevious.
     */
    fun updatePlaybackFlags() {
        hasNext.value = controller?.hasNextMediaItem() ?: false
        hasPrevious.value = controller?.hasPreviousMediaItem() ?: false
    }
}
