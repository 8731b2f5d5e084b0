package com.veltanix.file.manager.explorer.ui.viewer.audio

/**
 * Invoking it has no effect.
 * Does nothing and holds no state, so one shared instance serves every caller.
 */
internal object NoOpAction3 : Function0<Unit> {
    override fun invoke() {
    }
}
