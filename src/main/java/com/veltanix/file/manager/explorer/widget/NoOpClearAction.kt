/*
 * A no-argument callback singleton that returns Unit and leaves all state untouched.
 */
package com.veltanix.file.manager.explorer.widget

internal object NoOpClearAction : () -> Unit {
    override fun invoke() = Unit
}
