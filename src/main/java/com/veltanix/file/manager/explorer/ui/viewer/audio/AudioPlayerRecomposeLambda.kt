/*
 * Renders AudioPlaylistScreen from a composable invoke, using the view model and file modifier
 * captured when the object is built.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel

/**
 * Reruns AudioPlaylistScreen with the arguments captured at construction.
 */
class AudioPlayerRecomposeLambda(
    private val vm: AudioPlayerViewModel,
    private val fileModifier: FileModifierViewModel
) {
    @Composable
    operator fun invoke() {
        // Each recomposition passes the same two objects.
        AudioPlaylistScreen(vm, fileModifier)
    }

}
