/*
 * Keeps the scroll bar faintly visible while the playlist scrolls. Once scrolling stops, it waits
 * 200 ms and animates the alpha from 0.1 to 0, writing each frame's value into scrollBarAlpha.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class ScrollBarFadeCoroutine(
    private val playListState: LazyListState,
    private val scrollBarAlpha: MutableState<Float>
) {

    suspend fun run() {
        if (playListState.isScrollInProgress) {
            scrollBarAlpha.value = 0.1f
        } else {
            delay(200L)
            val alphaAnimatable = Animatable(0.1f)
            alphaAnimatable.animateTo(0.0f) {
                scrollBarAlpha.value = value
            }
        }
    }
}
