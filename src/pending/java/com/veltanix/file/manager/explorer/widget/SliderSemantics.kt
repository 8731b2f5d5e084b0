package com.veltanix.file.manager.explorer.widget

import androidx.compose.ui.semantics.a_2
import androidx.compose.ui.semantics.j_2
import androidx.compose.ui.semantics.v_2
import androidx.compose.ui.semantics.y_2

class SliderSemantics(
    private val enabled: Boolean,
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val steps: Int,
    private val tickFractions: List<Float>,
    private val coercedValue: Float,
    private val onValueChange: (Float) -> Unit
) : (y_2) -> Unit {
    /**
     * v_2.a runs only when disabled, but the value handler is attached in both cases.
     */
    override fun invoke(semantics: y_2) {
        if (!enabled) {
            v_2.a(semantics)
        }
        // The handler snaps and clamps exactly like a direct SliderValueSnapper call and reports
        // true only on change.
        val handler = SliderValueSnapper(valueRange, steps, tickFractions, coercedValue, onValueChange)
        val delegatedProperties = v_2.a
        semantics.a(j_2.f, a_2(null, handler))
    }
}
