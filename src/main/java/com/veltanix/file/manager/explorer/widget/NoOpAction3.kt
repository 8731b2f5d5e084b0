/*
 * Callback that ignores every call and does nothing, usable where an action is required.
 */
package com.veltanix.file.manager.explorer.widget

internal object NoOpAction3 : () -> Unit {
    override fun invoke() = Unit
}
