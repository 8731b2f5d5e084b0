/*
 * A shared, stateless action whose invocation does nothing at all.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

internal object UnitNoOpAction : Function0<Unit> {
    override fun invoke() {
    }
}
