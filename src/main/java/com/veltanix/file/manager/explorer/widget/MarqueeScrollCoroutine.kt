/*
 * Scrolls a marquee by repeatedly animating an offset from 0 to maxScrollValue and writing its
 * negation into currX, so the content moves left.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.marqueeScrollCoroutine(
    maxScrollValue: Float,
    currX: MutableState<Float>,
) {
    // animateTo with an infinite spec never returns normally; it suspends until the calling
    // coroutine is cancelled.
    val scrollX = Animatable(0f)
    // scroll
    scrollX.animateTo(
        targetValue = maxScrollValue,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = maxScrollValue.toInt() * 5,
                easing = LinearEasing,
            ),
            repeatMode = RepeatMode.Restart,
        )
    ) {
        currX.value = -scrollX.value
    }
}
