package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.ImageBitmap
import kotlin.jvm.internal.Lambda

/**
 * Keeps the arguments of one PlaceholderArtwork call so Compose can replay it. The incoming bits
 * argument is not used.
 */
class BlurBackgroundLambda(
    private val blurBackground: ImageBitmap,
    private val changedBits: Int,
    private val defaultBits: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, bits: Int) {
        // Re-invokes the composable with the force-recompose bit set
        PlaceholderArtwork(
            blurBackground,
            composer,
            changedBits or 1,
            defaultBits
        )
    }
}
