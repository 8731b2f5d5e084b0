package com.veltanix.file.manager.explorer.ui.viewer.audio

/**
 * Invoking it has no effect; one shared instance serves every caller, as it holds no state.
 */
internal object NoOpAction3 : Function0<Unit> {
    override fun invoke() {
    }
}
