package com.veltanix.file.manager.explorer.ui.viewer.text

import android.util.Log
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.tf.text.z1_2
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import k0.g_2
import k0.i_2
import kotlin.text.l_2
import n6.a_2
import t.d

/**
 * Works out scroll offsets that bring the cursor rect into view and returns them packed by a_2.m
 * inside g_2.
 */
internal suspend fun relocateField(
    contentSize: Long,
    horizontalScrollState: ScrollState,
    scrollerPosition: z1_2,
    textLayoutResult: TextLayoutResult,
    textFieldValue: TextFieldValue
): g_2 {

    val cursorRect: d = try {

        // The selection start is packed into the upper 32 bits
        val cursorPosLine = (textFieldValue.b_4 shr 32).toInt()
        // This is the text length, not a line count, so the test below checks whether the cursor
        // sits before the end of the text.
        val lastLine = textFieldValue.a_5.a.length

        if (cursorPosLine < lastLine) {
            textLayoutResult.b(cursorPosLine)
        } else {
            // At the end of the text the previous character's rect is used, clamped to 0 for empty
            // text.
            try {
                textLayoutResult.b(
                    (cursorPosLine - 1).let {
                        if (it < 0) 0 else it
                    }
                )
            } catch (e: IllegalArgumentException) {
                d.e
            }.let { rect ->
                if (l_2.m1(textFieldValue.a_5.a, '\n')) {
                    // Shift the rect down by one line height
                    val lineHeight = rect.d - rect.b
                    d(0f, rect.b + lineHeight, 0f, rect.d + lineHeight)
                } else {
                    rect
                }
            }
        }

    } catch (e: IllegalArgumentException) {
        a_2.v0().a(Log.ERROR, a_2.p1(e))
        // A failed layout lookup returns g_2(g_2.b) and computes no scroll position.
        return g_2(g_2.b)
    }.let {
        // Give a zero-width rect some width
        if (it.a > 0 && it.c == 0f) {
            // For example, left 35 and right 0 becomes right 55.
            it.copy(
                right = it.a + 20
            )
        } else {
            it
        }
    }

    val newScrollPositionX: Number = try {
        when {
            // Scroll to one cursor width left of the cursor, never below 0. For example, left 100
            // and right 110 gives 90.
            cursorRect.a < horizontalScrollState.d() -> {
                val lineWidth = cursorRect.c - cursorRect.a
                val newX = cursorRect.a - lineWidth
                if (newX >= 0) newX else 0
            }
            // The upper 32 bits of contentSize give the width compared here.
            cursorRect.c > horizontalScrollState.d() + (contentSize shr 32).toInt() -> {
                val lineWidth = cursorRect.c - cursorRect.a
                val screenWidth = cursorRect.c - (contentSize shr 32).toInt()
                lineWidth + screenWidth
            }
            else -> horizontalScrollState.d()
        }
    } catch (e: Exception) {
        a_2.v0().a(Log.ERROR, a_2.p1(e))
        horizontalScrollState.d()
    }

    val newScrollPositionY = try {
        when {
            cursorRect.b < scrollerPosition.a() -> {
                cursorRect.b
            }
            // Keeps three line heights below the cursor. For example, scroll 0, i_2.b(contentSize)
            // 400, top 500 and height 20 scrolls to 160.
            cursorRect.b > scrollerPosition.a() + i_2.b(contentSize) - (cursorRect.d - cursorRect.b) * 3 -> {
                cursorRect.b - i_2.b(contentSize) + (cursorRect.d - cursorRect.b) * 3
            }
            else -> scrollerPosition.a()
        }
    } catch (e: Exception) {
        a_2.v0().a(Log.ERROR, a_2.p1(e))
        scrollerPosition.a()
    }

    return g_2(
        a_2.m(
            newScrollPositionX.toInt(),
            newScrollPositionY.toInt()
        )
    )
}
