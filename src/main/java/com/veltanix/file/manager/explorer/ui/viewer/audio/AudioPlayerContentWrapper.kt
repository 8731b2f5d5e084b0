package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import com.veltanix.file.manager.explorer.base.ui.SystemBarSize
import com.veltanix.file.manager.explorer.ui.base.SystemBars
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.widget.dialog.FileInfoDialog
import kotlinx.coroutines.CoroutineScope

/**
 * Composable body of the audio player screen. It places a scaffold holding the toolbar, the info
 * header or duration row, the player controls, the file info dialog and the playlist.
 */
class AudioPlayerContentWrapper(
    private val vm: AudioPlayerViewModel,
    private val scope: CoroutineScope,
    private val fileModifier: FileModifierViewModel,
    private val fragmentManager: FragmentManager
) {
    @Composable
    operator fun invoke() {
        SystemBars(showNavBar = false) { padding: SystemBarSize ->
            PlaceholderArtwork(vm.coverArt.value as androidx.compose.ui.graphics.ImageBitmap?)
            val modifier = Modifier
            Column(modifier = modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
                // The cast throws ClassCastException unless LocalContext is an Activity
                // itself, so this content must be hosted directly by an Activity.
                val activity = LocalContext.current as Activity
                Spacer(modifier.height(padding.statusDpHeight.dp))
                // The toolbar gets true for this flag only when mediaIndex equals
                // mediaCount (every file is scanned) and the opened uri is readable.
                AudioToolbar(vm.title.value, vm.isLooping.value, vm.mediaIndex.value == vm.mediaCount.value && vm.isReadable.value, vm.fileActions, ShowPlaylistAction(vm), StopPlaybackAction2(vm), BrowserConnectAction(vm), FileOperationHandler(vm, scope, fileModifier, fragmentManager, activity))
                // A fixed 20 bottom padding separates the header box from the controls
                // below.
                val contentModifier = modifier.padding(bottom = 20.dp).weight(1.0f)
                // Box layout node around the info header / duration row
                Box(modifier = contentModifier, contentAlignment = Alignment.TopStart) {
                    val mediaIndex = vm.mediaIndex.value
                    val mediaCount = vm.mediaCount.value
                    val artist = vm.artist
                    // The info header shows once every file is scanned; until then the scan
                    // progress row stands in its place.
                    // The two branches open groups with distinct keys, so switching between
                    // the info header and the duration row replaces content instead of reusing
                    // slots.
                    if (mediaIndex == mediaCount) {
                        val infoModifier = modifier.fillMaxSize()
                        // With no current item the uri is null, and uri.toString() then passes
                        // the text "null".
                        val uri = vm.currentMediaItem?.localConfiguration?.uri
                        AudioInfoHeader(infoModifier, uri.toString(), vm.title.value, vm.artistName.value, artist.value)
                    } else {
                        AudioDurationRow(modifier.fillMaxSize(), vm.mediaIndex.value, vm.mediaCount.value)
                    }
                }
                // The bottom padding adds the scaffold inset to the fixed gap. For
                // example, a navigation bar of 24 gives 44.
                val controlsModifier = modifier
                    .padding(bottom = 20.dp + padding.navDpHeight.dp)
                    .clickable(enabled = false, onClick = NoOpAction3)
                    .fillMaxWidth()
                PlayerControls(controlsModifier, vm.artist.value, LayoutBoundsUpdater(vm), ProgressProvider(vm), SeekListener(vm), SeekToPositionAction(vm), CurrentTimeProvider(vm), DurationTextProvider(vm), vm.hasPrevious.value, vm.hasNext.value, vm.isPlaying.value, onClickPrev = StopPlaybackAction(vm), onClickNext = ReleasePlayerAction(vm), onClickStart = TogglePlaybackAction(vm))
            }
            FileInfoDialog(vm.showFileInfo.value, vm.fileInfo.value, DismissAction(vm))
            val currentMediaId = vm.currentMediaItem?.mediaId
            // A null media id is passed as an empty string because Playlist takes a
            // non-null id.
            Playlist(vm.showPlaylist.value, vm.playlist.value, currentMediaId ?: "", HideControlsAction(vm), MediaItemClickHandler(vm))
        }
    }

}
