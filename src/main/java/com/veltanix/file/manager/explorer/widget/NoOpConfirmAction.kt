/*
 * One reusable instance for a no-argument callback; each invoke returns immediately.
 */
package com.veltanix.file.manager.explorer.widget

internal object NoOpConfirmAction : () -> Unit {
    override fun invoke() = Unit
}
