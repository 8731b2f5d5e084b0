package com.veltanix.file.manager.explorer.ui.viewer.audio

/**
 * Invoking it has no effect.
 */
internal object NoOpAction3 : Function0<Unit> {
    override fun invoke() {
    }
}
