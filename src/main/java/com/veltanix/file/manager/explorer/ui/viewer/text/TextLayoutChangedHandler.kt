package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.j1_2
import androidx.compose.ui.text.input.w_2
import androidx.compose.ui.text.s_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.l0_2
import kotlinx.coroutines.launch

/**
 * Stores each new text layout and rebuilds the line-start boxes used for line numbers.
 */
class TextLayoutChangedHandler(
    private val scope: CoroutineScope,
    private val textLayoutResultDelegate: j1_2<s_2>,
    private val textFieldValue: w_2,
    private val lineNumberBoxListDelegate: j1_2<List<t.d>>
) : Function1<s_2, Unit> {
    override fun invoke(tr: s_2) {
        // The layout is stored before the launch, so readers see it without waiting for the box
        // list.
        textLayoutResultDelegate.value = tr
        // Collects the box at the start of every line for the line number gutter
        scope.launch(l0_2.a) {
            val charCount = textFieldValue.a_5.a.length
            val charList = if (charCount > 0) {
                val lineHeightBoxList = mutableListOf(tr.b(0))
                val charListCopy = textFieldValue.a_5.a.toList()
                val charListMovePosition = tr
                for ((index, char) in charListCopy.withIndex()) {
                    val charIndex = index + 1
                    // Each '\n' that is not the final character starts a line at the next index.
                    // For example, "a\nb" gives boxes for 0 and 2.
                    if (char == '\n' && index < charCount - 1) {
                        lineHeightBoxList.add(charListMovePosition.b(charIndex))
                    }
                }
                // A trailing line break opens an empty last line below the last character
                if (charListCopy.last() == '\n') {
                    val lastBox = tr.b(charCount - 1)
                    lineHeightBoxList.add(
                        lastBox.d(
                            0f,
                            lastBox.d - lastBox.b
                        )
                    )
                }
                lineHeightBoxList
            } else {
                // Empty text yields no boxes, so tr.b(0) is never requested.
                emptyList()
            }
            lineNumberBoxListDelegate.value = charList
        }
    }
}
