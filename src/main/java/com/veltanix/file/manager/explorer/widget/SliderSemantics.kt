/*
 * Installs a slider's accessibility semantics, routing each SetProgress request through a
 * SliderValueSnapper, which clamps and snaps the requested value and reports it through
 * onValueChange.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.disabled

class SliderSemantics(
    private val enabled: Boolean,
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val steps: Int,
    private val tickFractions: List<Float>,
    private val coercedValue: Float,
    private val onValueChange: (Float) -> Unit
) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * disabled() runs only when disabled, but the value handler is attached in both cases.
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        if (!enabled) {
            semantics.disabled()
        }
        val handler = SliderValueSnapper(valueRange, steps, tickFractions, coercedValue, onValueChange)
        // The action label is null, and the handler's Boolean result tells the accessibility
        // framework whether the value actually changed.
        semantics[SemanticsActions.SetProgress] = AccessibilityAction(null, handler)
    }
}
