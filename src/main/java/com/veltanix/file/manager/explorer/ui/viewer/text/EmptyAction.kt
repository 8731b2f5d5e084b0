/*
 * Callback that does nothing when invoked, for optional actions.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

object EmptyAction : Function0<Unit> {
    override fun invoke() {
        // No-op
    }
}
