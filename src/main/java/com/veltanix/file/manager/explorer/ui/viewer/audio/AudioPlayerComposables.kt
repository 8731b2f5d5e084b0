package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object AudioPlayerComposables {
    @JvmField
    internal val cachedPlayerContent: ComposableLambda = composableLambdaInstance(
        1109066122,
        false,
        { composer: Composer, changed: Int ->
            if (((changed and 11) xor 2) == 0 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Default mask 3 means both leading arguments use their defaults, so the nulls are
                // ignored.
                AudioPlaylistScreen(null, null, composer, 0, 3)
            }
        }
    )
}
