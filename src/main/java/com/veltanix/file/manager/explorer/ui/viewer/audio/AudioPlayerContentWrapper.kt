@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.app.Activity
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.fragment.app.FragmentManager
import com.veltanix.file.manager.explorer.base.ui.ScaffoldPadding
import com.veltanix.file.manager.explorer.ui.base.TfScaffold
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.widget.dialog.FileInfoDialog
import kotlinx.coroutines.CoroutineScope

/**
 * Composable body of the audio player screen, held as a function object. It places a scaffold
 * holding the toolbar, the info header or duration row, the player controls, the file info dialog
 * and the playlist.
 */
@OptIn(InternalComposeApi::class)
class AudioPlayerContentWrapper(
    private val vm: AudioPlayerViewModel,
    private val scope: CoroutineScope,
    private val fileModifier: FileModifierViewModel,
    private val fragmentManager: FragmentManager
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0xb) != 2 || !composer.skipping) {
            TfScaffold(
                0L,
                false,
                false,
                0L,
                0L,
                false,
                false,
                false,
                false,
                z7.a_2.D(composer, -1193699629) { _: Any?, padding: ScaffoldPadding, contentComposer: Composer, contentChanged: Int ->
                    val dirty = if ((contentChanged and 0x70) == 0) contentChanged or (if (contentComposer.changed(padding)) 32 else 16) else contentChanged
                    // When the caller passes no bits for padding, they come from
                    // contentComposer.changed(padding). A new padding value therefore always
                    // reruns this body.
                    if ((dirty and 0x2d1) != 144 || !contentComposer.skipping) {
                        PlaceholderArtwork(vm.artwork.value, contentComposer, 8, 0)
                        val modifier = Modifier
                        val columnModifier = androidx.compose.foundation.layout.g1_2.d(modifier)
                        // Column layout node: measure policy, node creation and node properties
                        contentComposer.startReplaceableGroup(-483455358)
                        val columnMeasurePolicy = androidx.compose.foundation.layout.m_2.a(Alignment.Start, contentComposer)
                        contentComposer.startReplaceableGroup(-1323940314)
                        val density = contentComposer.consume(LocalDensity)
                        val layoutDirection = contentComposer.consume(LocalLayoutDirection)
                        val viewConfiguration = contentComposer.consume(LocalViewConfiguration)
                        val nodeConstructor = ComposeUiNode.Constructor
                        val columnContent = vc.s_2.N(columnModifier)
                        if (contentComposer.applier !is Applier<*>) {
                            vc.s_2.J()
                        }
                        contentComposer.startReusableNode()
                        // A node is created only on first insertion. Later recompositions reuse
                        // the node already in the slot table, so its setters only update it.
                        if (contentComposer.inserting) {
                            contentComposer.createNode(nodeConstructor)
                        } else {
                            contentComposer.useNode()
                        }
                        contentComposer.disableReusing()
                        n6.a_2.e1(contentComposer, columnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                        n6.a_2.e1(contentComposer, density, ComposeUiNode.SetDensity)
                        n6.a_2.e1(contentComposer, layoutDirection, ComposeUiNode.SetLayoutDirection)
                        android.support.v4.media.e_2.n(
                            0,
                            columnContent,
                            ab.a_2.b(contentComposer, viewConfiguration, ComposeUiNode.SetViewConfiguration, contentComposer),
                            contentComposer,
                            2058660585,
                            -1163856341
                        )
                        // The cast throws ClassCastException unless LocalContext is an Activity
                        // itself, so this content must be hosted directly by an Activity.
                        val activity = contentComposer.consume(LocalContext) as Activity
                        a1.d.t(androidx.compose.foundation.layout.g1_2.g(modifier, padding.top), contentComposer, 0)
                        // The toolbar gets true for this flag only when mediaIndex equals
                        // mediaCount and vm.isEditable() holds.
                        AudioToolbar(vm.title.value, vm.isFavorite.value, vm.mediaIndex == vm.mediaCount && vm.isEditable(), vm.toolbarMenu, ShowPlaylistAction(vm), StopPlaybackAction2(vm), BrowserConnectAction(vm), FileOperationHandler(vm, scope, fileModifier, fragmentManager, activity), contentComposer, 4096, 0)
                        // A fixed 20 bottom padding separates the header box from the controls
                        // below.
                        val contentModifier = androidx.compose.animation.b_2.z(z7.a_2.i0(modifier, 0.0f, 0.0f, 0.0f, 20.0f, 7), 1.0f)
                        // Box layout node around the info header / duration row
                        contentComposer.startReplaceableGroup(733328855)
                        val boxMeasurePolicy = androidx.compose.foundation.layout.e_2.c(Alignment.TopStart, false, contentComposer)
                        contentComposer.startReplaceableGroup(-1323940314)
                        val boxDensity = contentComposer.consume(LocalDensity)
                        val boxLayoutDirection = contentComposer.consume(LocalLayoutDirection)
                        val boxViewConfiguration = contentComposer.consume(LocalViewConfiguration)
                        val boxContent = vc.s_2.N(contentModifier)
                        if (contentComposer.applier !is Applier<*>) {
                            vc.s_2.J()
                        }
                        contentComposer.startReusableNode()
                        if (contentComposer.inserting) {
                            contentComposer.createNode(nodeConstructor)
                        } else {
                            contentComposer.useNode()
                        }
                        android.support.v4.media.e_2.n(
                            0,
                            boxContent,
                            androidx.activity.e_2.n(
                                contentComposer,
                                contentComposer,
                                boxMeasurePolicy,
                                ComposeUiNode.SetMeasurePolicy,
                                contentComposer,
                                boxDensity,
                                ComposeUiNode.SetDensity,
                                contentComposer,
                                boxLayoutDirection,
                                ComposeUiNode.SetLayoutDirection,
                                contentComposer,
                                boxViewConfiguration,
                                ComposeUiNode.SetViewConfiguration,
                                contentComposer
                            ),
                            contentComposer,
                            2058660585,
                            -2137368960
                        )
                        val mediaIndex = vm.mediaIndex
                        val mediaCount = vm.mediaCount
                        val artist = vm.artist
                        // The two branches open groups with distinct keys, so switching between
                        // the info header and the duration row replaces content instead of reusing
                        // slots.
                        if (mediaIndex == mediaCount) {
                            contentComposer.startReplaceableGroup(918455499)
                            val infoModifier = androidx.compose.foundation.layout.g1_2.d(modifier)
                            // With no current item the uri is null, and uri.toString() then passes
                            // the text "null".
                            val uri = vm.currentMediaItem?.localConfiguration?.uri
                            AudioInfoHeader(infoModifier, uri.toString(), vm.title.value, vm.album.value, artist.value, contentComposer, 6, 0)
                            contentComposer.endReplaceableGroup()
                        } else {
                            contentComposer.startReplaceableGroup(918455850)
                            AudioDurationRow(androidx.compose.foundation.layout.g1_2.d(modifier), vm.mediaIndex, vm.mediaCount, contentComposer, 6, 0)
                            contentComposer.endReplaceableGroup()
                        }
                        androidx.activity.p_2.t(contentComposer)
                        // The bottom padding adds the scaffold inset to the fixed gap. For
                        // example, padding.bottom of 24 gives 44.
                        val controlsModifier = androidx.compose.foundation.layout.g1_2.f(androidx.compose.foundation.t_2.d(z7.a_2.i0(modifier, 0.0f, 0.0f, 0.0f, 20.0f + padding.bottom, 7), false, NoOpAction4, 6))
                        PlayerControls(controlsModifier, artist.value, LayoutBoundsUpdater(vm), ProgressProvider(vm), SeekListener(vm), SeekToPositionAction(vm), CurrentTimeProvider(vm), DurationTextProvider(vm), vm.isPlaying.value, vm.hasVideo.value, vm.isAudioOnly.value, false, StopPlaybackAction(vm), ReleasePlayerAction(vm), TogglePlaybackAction(vm), contentComposer, 0, 0, 2048)
                        androidx.activity.p_2.t(contentComposer)
                        FileInfoDialog(vm.showFileInfo.value, vm.fileInfo.value, DismissAction(vm), contentComposer, 64, 0)
                        val currentMediaId = vm.currentMediaItem?.mediaId
                        // A null media id is passed as an empty string because Playlist takes a
                        // non-null id.
                        Playlist(vm.showPlaylist.value, vm.playlist.value, currentMediaId ?: "", HideControlsAction(vm), MediaItemClickHandler(vm), contentComposer, 64, 0)
                    } else {
                        contentComposer.skipToGroupEnd()
                    }
                },
                composer,
                805306752,
                507
            )
        } else {
            composer.skipToGroupEnd()
        }
    }

}
