/*
 * Draws an optional bitmap as a faint backdrop centred in a BoxWithConstraints, enlarged well past
 * the box and drawn at 16% opacity; a null bitmap draws nothing.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.LocalDensity
import kotlin.math.min

class BlurBackgroundContent(
    private val blurBackground: ImageBitmap?
) {
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        with(boxScope) {
            if (blurBackground != null) {
                val density = LocalDensity.current
                // Scale the bitmap so that its shorter side covers 1.5x the larger box dimension
                val scale = remember(maxWidth, maxHeight, blurBackground) {
                    // This is recomputed only when the box size or the bitmap changes. For
                    // example, an 800 dp tall box at density 2 is 1600 px, times 1.5 gives 2400,
                    // and a 300x500 bitmap then gets a scale of 2400 / 300 = 8.
                    mutableStateOf(
                        with(density) { maxOf(maxWidth, maxHeight).toPx() } * 1.5f /
                            min(blurBackground.width, blurBackground.height)
                    )
                }
                // scale enlarges the drawing around its centre without changing the laid-out size,
                // so the image spills past its bounds instead of resizing the box.
                Image(
                    painter = BitmapPainter(blurBackground),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .scale(scale.value)
                        .alpha(0.16f)
                )
            }
        }
    }

}
