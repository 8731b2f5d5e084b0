package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ImageBitmap

/**
 * Keeps the argument of one PlaceholderArtwork call so it can be replayed.
 */
class BlurBackgroundLambda(
    private val blurBackground: ImageBitmap
) {
    @Composable
    operator fun invoke() {
        PlaceholderArtwork(blurBackground)
    }
}
