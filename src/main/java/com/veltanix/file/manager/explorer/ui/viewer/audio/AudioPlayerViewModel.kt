package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.media3.common.k_2
import androidx.media3.session.p_2
import androidx.media3.session.x_2
import com.google.common.util.concurrent.ListenableFuture
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import app.filetype.FileAction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.l0_2
import kotlinx.coroutines.launch
import utils.formatDuration
import utils.toErrorMessage
import java.util.Timer

class AudioPlayerViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(appContext, savedStateHandle)
{
    /**
     * Must be assigned before controller is read, or the lateinit access throws.
     */
    lateinit var controllerFuture: ListenableFuture<x_2>

    lateinit var browserFuture: ListenableFuture<p_2>

    /**
     * While true, progressUpdater leaves the time texts and progress alone, so a dragged progress
     * value is not overwritten.
     */
    var isSeeking: Boolean = false

    /**
     * While true, updateFromController does not copy the controller's playing flag into isPlaying.
     */
    var isSeekPending = false

    var progressTimer: Timer? = null

    var currentUri: Uri? = null

    var fileEntities: List<BaseFileEntity> = emptyList()

    val showArtist: MutableState<Boolean> =
        mutableStateOf(true)

    val isBusy: MutableState<Boolean> =
        mutableStateOf(true)

    var fileActions: List<FileAction> = listOf(
        FileAction.Share,
        FileAction.Info,
        FileAction.Delete,
    )

    val currentItemState: MutableState<k_2?> =
        mutableStateOf(null)

    /**
     * Built from the empty initial list. Reassigning fileEntities later does not update this
     * state.
     */
    val playlistState: MutableState<List<BaseFileEntity>> =
        mutableStateOf(fileEntities)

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

    val isLooping: MutableState<Boolean> =
        mutableStateOf(false)

    val isShuffling: MutableState<Boolean> =
        mutableStateOf(false)

    val isMuted: MutableState<Boolean> =
        mutableStateOf(false)

    val playbackError: MutableState<Any?> =
        mutableStateOf(null)

    val mediaIndex: MutableState<Int> =
        mutableStateOf(1)

    val mediaCount: MutableState<Int> =
        mutableStateOf(1)

    val insetsFlow = MutableStateFlow(intArrayOf(0, 0, 0, 0))

    internal class InvokeRunnable(private val function: Function0<Unit>) : Runnable {
        override fun run() {
            function.invoke()
        }
    }

    val handler = Handler(Looper.getMainLooper())

    // Refreshes the time texts and progress unless a seek is in progress, then syncs the player state
    val progressUpdater: () -> Unit = {
        val position: Long = controller?.z0() ?: 0L
        val duration: Long = controllerDuration
        if (!isSeeking) {
            // Position is clamped to duration. For example, position 5200 with duration 5000 shows
            // the 5000 text.
            currentTime.value = formatDuration(Math.min(position, duration))
            durationText.value = formatDuration(duration)
            // A duration below 1 is treated as 1 to avoid dividing by zero. For example, 2500 of
            // 10000 gives 0.25.
            progress.value = position.toFloat() / (if (duration < 1L) 1L else duration).toFloat()
        }
        updateFromController()
    }

    // Null until the controller future has completed successfully
    val controller: x_2?
        get() {
            // A pending or failed future yields null instead of blocking or throwing.
            return if (controllerFuture.isDone) try { controllerFuture.get() } catch (e: Exception) { null } else null
        }

    val controllerDuration: Long
        get() = this.controller?.duration ?: 0L

    val currentMediaItem: k_2?
        get() = this.currentItemState.value

    fun isArtistShown(): Boolean {
        return showArtist.value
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
        currentItemState.value = controller.C0()
        val mediaItem = this.currentMediaItem ?: return
        if (isArtistShown()) {
            artist.value = controller.P()?.toErrorMessage("audio", false) ?: ""
        }
        if (!isSeekPending) {
            isPlaying.value = controller.a0()
        }
        hasPrevious.value = controller.Y()
        hasNext.value = controller.J()

        // Title and artist text refresh only when i() is at least 2. Otherwise the previous values
        // stay.
        if (controller.i() >= 2) {
            title.value = mediaItem.d.a?.toString() ?: "<unknown>"
            artistName.value = mediaItem.d.b?.toString() ?: "<unknown>"
        }
        val uri = mediaItem.f.a
        // Cover art reloads only when f.a changes, not on every progress tick.
        if (currentUri != uri) {
            currentUri = uri
            launch(l0_2.a, block = CoverArtLoaderCoroutine(this, uri, null))
        }
    }

    override fun onCleared() {
        // Stops further timer runs. Updates that are already posted may still execute.
        progressTimer?.cancel()
    }

    fun updatePlaybackFlags() {
        hasNext.value = controller?.J() ?: false
        hasPrevious.value = controller?.Y() ?: false
    }
}
