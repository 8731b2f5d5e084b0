package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.runtime.Composer
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel

/**
 * Restart lambda that reruns AudioPlaylistScreen with the arguments captured at construction.
 */
class AudioPlayerRecomposeLambda(
    private val vm: AudioPlayerViewModel,
    private val fileModifier: FileModifierViewModel,
    private val changed: Int,
    private val defaultArgs: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The incoming flags are ignored. The stored changed value is reused with bit 0 set.
     */
    override fun invoke(composer: Composer, flags: Int) {
        AudioPlaylistScreen(vm, fileModifier, composer, this.changed or 1, this.defaultArgs)
    }

}
