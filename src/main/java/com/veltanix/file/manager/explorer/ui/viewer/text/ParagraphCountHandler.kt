/*
 * Wraps a text change callback so that, before forwarding each new value, it records which
 * paragraph holds the selection.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.getTextBeforeSelection

internal class ParagraphCountHandler(
    private val currSelectedParagraphNumber: MutableState<Int>,
    private val onValueChange: (TextFieldValue) -> Unit
) : (TextFieldValue) ->
Unit {
    override fun invoke(textFieldValue: TextFieldValue) {
        // Paragraph of the cursor: line breaks before the selection, plus one
        var paragraphNumber = 1
        // Int.MAX_VALUE takes all text before the selection start. For example, "a\nb\nc" with the
        // cursor just after the second newline gives 3.
        for (char in textFieldValue.getTextBeforeSelection(Int.MAX_VALUE)) {
            if (char == '\n') {
                paragraphNumber += 1
            }
        }
        currSelectedParagraphNumber.value = paragraphNumber
        onValueChange(textFieldValue)
    }
}
