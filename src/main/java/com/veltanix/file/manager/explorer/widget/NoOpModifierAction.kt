/*
 * A do-nothing callback; ErrorPlaceholder passes it to clickable so taps are consumed.
 */
package com.veltanix.file.manager.explorer.widget

internal object NoOpModifierAction : () -> Unit {
    override fun invoke() = Unit
}
