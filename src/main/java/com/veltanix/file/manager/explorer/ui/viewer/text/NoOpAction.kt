/*
 * A shared zero-argument callback that does nothing when invoked.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

object NoOpAction : Function0<Unit> {
    override fun invoke() {
        // no-op
    }
}
