/*
 * Converts a boxed number to Int. Null or non-number input throws; fractions truncate, so 2.7
 * gives 2.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

object NumberToIntMapper : Function1<Any?, Int> {
    override fun invoke(value: Any?): Int {
        val numberValue = value as Number
        val result = numberValue.toInt()
        return result
    }
}
