/*
 * Computes the horizontal and vertical scroll offsets that bring the text cursor into view. It
 * finds the cursor's bounding box from the text layout, then checks it against each ScrollState
 * and the visible content size. Any lookup or arithmetic failure is logged and keeps the current
 * scroll value.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import android.util.Log
import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import common.AppUtils

/**
 * Works out scroll offsets that bring the cursor rect into view and returns them as an
 * IntOffset.
 */
internal suspend fun relocateField(
    contentSize: IntSize,
    horizontalScrollState: ScrollState,
    scrollerPosition: ScrollState,
    textLayoutResult: TextLayoutResult,
    textFieldValue: TextFieldValue
): IntOffset {

    val cursorRect: Rect = try {

        // The selection start is packed into the upper 32 bits
        val cursorPosLine = textFieldValue.selection.start
        // This is the text length, not a line index, so the comparison below asks whether the
        // cursor sits before the end of the text.
        val lastLine = textFieldValue.text.length

        if (cursorPosLine < lastLine) {
            textLayoutResult.getBoundingBox(cursorPosLine)
        } else {
            // At the end of the text there is no character under the cursor, so the box of the
            // preceding character is used, clamped to offset 0; if that lookup throws
            // IllegalArgumentException, Rect.Zero is used instead.
            try {
                textLayoutResult.getBoundingBox(
                    (cursorPosLine - 1).let {
                        if (it < 0) 0 else it
                    }
                )
            } catch (e: IllegalArgumentException) {
                Rect.Zero
            }.let { rect ->
                if (textFieldValue.text.endsWith('\n')) {
                    // Shift the rect down by one line height
                    val lineHeight = rect.bottom - rect.top
                    // The shifted rect has left and right of 0, so the widening step below does
                    // not apply to it.
                    Rect(0f, rect.top + lineHeight, 0f, rect.bottom + lineHeight)
                } else {
                    rect
                }
            }
        }

    } catch (e: IllegalArgumentException) {
        AppUtils.logger().log(Log.ERROR, AppUtils.stackTraceString(e))
        // A failed layout lookup returns IntOffset.Zero and computes no scroll position.
        return IntOffset.Zero
    }.let {
        // Give a zero-width rect some width
        if (it.left > 0 && it.right == 0f) {
            // Makes the cursor rect 20 wide, so the horizontal step below has a nonzero width to
            // work with.
            it.copy(
                right = it.left + 20
            )
        } else {
            it
        }
    }

    val newScrollPositionX: Number = try {
        when {
            // When the cursor is left of the visible area, it scrolls so the cursor sits one
            // cursor width from the left edge. For example, left 100, right 120 and scroll 150
            // give 80; a negative result clamps to 0.
            cursorRect.left < horizontalScrollState.value -> {
                val lineWidth = cursorRect.right - cursorRect.left
                val newX = cursorRect.left - lineWidth
                if (newX >= 0) newX else 0
            }
            // When the cursor is past the right edge, it scrolls so the cursor's right side plus
            // one cursor width fits. For example, left 500, right 520, width 400 and scroll 0 give
            // 20 + 120 = 140.
            cursorRect.right > horizontalScrollState.value + contentSize.width -> {
                val lineWidth = cursorRect.right - cursorRect.left
                val screenWidth = cursorRect.right - contentSize.width
                lineWidth + screenWidth
            }
            else -> horizontalScrollState.value
        }
    } catch (e: Exception) {
        AppUtils.logger().log(Log.ERROR, AppUtils.stackTraceString(e))
        horizontalScrollState.value
    }

    val newScrollPositionY = try {
        when {
            // When the cursor is above the viewport, its top edge is aligned with the top of the
            // view.
            cursorRect.top < scrollerPosition.value -> {
                cursorRect.top
            }
            // Keeps three line heights below the cursor. For example, scroll 0, contentSize.height
            // 400, top 500 and height 20 scrolls to 160.
            cursorRect.top > scrollerPosition.value + contentSize.height - (cursorRect.bottom - cursorRect.top) * 3 -> {
                cursorRect.top - contentSize.height + (cursorRect.bottom - cursorRect.top) * 3
            }
            else -> scrollerPosition.value
        }
    } catch (e: Exception) {
        AppUtils.logger().log(Log.ERROR, AppUtils.stackTraceString(e))
        scrollerPosition.value
    }

    // Float results are truncated toward zero by toInt.
    return IntOffset(
        newScrollPositionX.toInt(),
        newScrollPositionY.toInt()
    )
}
