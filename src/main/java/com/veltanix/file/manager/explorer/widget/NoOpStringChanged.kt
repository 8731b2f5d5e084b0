/*
 * A singleton (String) -> Unit that drops whatever text it is given.
 */
package com.veltanix.file.manager.explorer.widget

internal object NoOpStringChanged : (String) -> Unit {
    override fun invoke(text: String) = Unit
}
