package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.foundation.tf.text.g2_2
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Holds every argument of TextEditorContent so the content can be called again later with the same
 * values and the same flag words.
 */
internal class TextEditorScreenLambda(
    private val modifier: Modifier,
    private val writable: Boolean,
    private val editOn: Boolean,
    private val saveDialogExpanded: Boolean,
    private val imeHeight: Float,
    private val undoManager: g2_2,
    private val autoWrap: Boolean,
    private val showLineNumber: Boolean,
    private val textFieldValue: TextFieldValue,
    private val onValueChange: Function1<TextFieldValue, Unit>,
    private val onClickEdit: Function0<Unit>,
    private val changed: Int,
    private val changed1: Int,
    private val defaultMask: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // The captured flags are used, not the ones passed in
        val changed = this.changed or 1
        TextEditorContent(
            modifier,
            writable,
            editOn,
            saveDialogExpanded,
            imeHeight,
            undoManager,
            autoWrap,
            showLineNumber,
            textFieldValue,
            onValueChange,
            onClickEdit,
            composer,
            changed,
            this.changed1,
            defaultMask
        )
    }
}
