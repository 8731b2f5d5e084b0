/*
 * Reacts to each new text layout by storing it in state at once. Then, on the Default dispatcher,
 * it collects the box of the first character of every line in the text captured at construction,
 * and publishes that list to a second state. Lines are split only at '\n', so soft wraps add no
 * boxes.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TextLayoutChangedHandler(
    private val scope: CoroutineScope,
    private val textLayoutResultDelegate: MutableState<TextLayoutResult>,
    private val textFieldValue: TextFieldValue,
    private val lineNumberBoxListDelegate: MutableState<List<Rect>>
) : Function1<TextLayoutResult, Unit> {
    override fun invoke(tr: TextLayoutResult) {
        textLayoutResultDelegate.value = tr
        // Collects the box at the start of every line for the line number gutter
        scope.launch(Dispatchers.Default) {
            val charCount = textFieldValue.text.length
            val charList = if (charCount > 0) {
                val lineHeightBoxList = mutableListOf(tr.getBoundingBox(0))
                val charListCopy = textFieldValue.text.toList()
                val charListMovePosition = tr
                for ((index, char) in charListCopy.withIndex()) {
                    val charIndex = index + 1
                    // A newline adds the box of the next character, which begins a line, so
                    // "ab\ncd" yields boxes for indexes 0 and 3. A newline that is the last
                    // character is skipped, because index charCount would be out of range.
                    if (char == '\n' && index < charCount - 1) {
                        lineHeightBoxList.add(charListMovePosition.getBoundingBox(charIndex))
                    }
                }
                // A trailing line break opens an empty last line below the last character
                if (charListCopy.last() == '\n') {
                    // For "ab\n", the box of char 2 is moved down by its own height and stands for
                    // the empty second line.
                    val lastBox = tr.getBoundingBox(charCount - 1)
                    lineHeightBoxList.add(
                        lastBox.translate(
                            0f,
                            lastBox.bottom - lastBox.top
                        )
                    )
                }
                lineHeightBoxList
            } else {
                // Empty text yields no boxes, so tr.getBoundingBox(0) is never requested.
                emptyList()
            }
            lineNumberBoxListDelegate.value = charList
        }
    }
}
