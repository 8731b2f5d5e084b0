/*
 * Animates the bounds from the current rect to the initial rect with Animatable's default spring,
 * passing every frame's value to changeBoundsTo.
 */
package github.xuqk.kdimageviewer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.resetBoundsAnim(
    currBounds: () -> Rect,
    initialBounds: () -> Rect,
    changeBoundsTo: (Rect) -> Unit
) {
    Animatable(currBounds(), Rect.VectorConverter).animateTo(initialBounds()) {
        changeBoundsTo(value)
    }
}
