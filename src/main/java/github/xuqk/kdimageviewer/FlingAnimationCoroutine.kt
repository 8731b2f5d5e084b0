/*
 * Moves the image bounds with a decaying fling along the release velocity's direction. Each frame
 * turns the growth in decayed distance into an x/y offset, clamps it with panBounds and reports it
 * through changeBoundsTo.
 */
package github.xuqk.kdimageviewer

import androidx.compose.animation.core.FloatExponentialDecaySpec
import androidx.compose.animation.core.animateDecay
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.math.sqrt

internal suspend fun CoroutineScope.flingAnimation(
    velocity: Velocity,
    velocityDirection: Float,
    currBounds: () -> Rect,
    changeBoundsTo: (Rect) -> Unit,
    canvasSize: () -> Size,
) {
    var prevValue = 0f
    // The caller passes the speed as velocityDirection, so velocity (600, 800) with 1000 gives cos
    // 0.6 and sin 0.8.
    val sin = velocity.y / velocityDirection
    val cos = velocity.x / velocityDirection
    val v = sqrt(velocity.x * velocity.x + velocity.y * velocity.y)
    val decaySpec = FloatExponentialDecaySpec()
    animateDecay(
        0f,
        v,
        decaySpec
    ) { value, _ ->
        if (value != 0f) {
            val detlaFloat = value - prevValue
            val oldValue = currBounds()
            val offset = Offset(cos * detlaFloat, sin * detlaFloat)

            val newBounds = panBounds(currBounds(), offset, canvasSize())
            changeBoundsTo(newBounds)

            // 边界不再变化或位移过小时结束惯性动画
            if (oldValue == currBounds() || (detlaFloat > -1.0f && detlaFloat < 1.0f)) {
                // Cancels the receiver scope, which ends the decay once the clamped bounds stop
                // changing or a frame's step is under one pixel.
                cancel()
            }
            prevValue = value
        }
    }
}
