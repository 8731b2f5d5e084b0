/*
 * Keeps the cursor in view while the on-screen keyboard opens or grows. The target offset is
 * computed by relocateField off the main thread, both scroll states are moved there, and the
 * height is then stored for the next call.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImeScrollCoroutine(
    imeHeight: Float,
    layoutResult: TextLayoutResult,
    textFieldValue: TextFieldValue,
    horizontalScrollState: ScrollState,
    scrollerPosition: ScrollState,
    prevImeHeight: MutableState<Dp>,
    textFieldSize: MutableState<IntSize>
) {
    // The previous height is stored as the same number wrapped as Dp, so this compares like with
    // like. An equal height still scrolls; only a shrinking keyboard skips the scroll.
    if (prevImeHeight.value.value <= imeHeight) {
        val offset = withContext(Dispatchers.Default) {
            relocateField(
                contentSize = textFieldSize.value,
                horizontalScrollState = horizontalScrollState,
                scrollerPosition = scrollerPosition,
                textLayoutResult = layoutResult,
                textFieldValue = textFieldValue
            )
        }
        scrollerPosition.scrollTo(offset.y)
        // The vertical move is an absolute scrollTo, while the horizontal move scrolls by the
        // difference from the current position, so both end at the computed offset.
        horizontalScrollState.scrollBy((offset.x - horizontalScrollState.value).toFloat())
    }

    prevImeHeight.value = imeHeight.dp
}
