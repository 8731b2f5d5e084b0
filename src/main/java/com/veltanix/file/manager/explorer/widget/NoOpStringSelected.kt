/*
 * A shared (String) callback whose invoke ignores its text and returns Unit.
 */
package com.veltanix.file.manager.explorer.widget

internal object NoOpStringSelected : (String) -> Unit {
    override fun invoke(text: String) = Unit
}
