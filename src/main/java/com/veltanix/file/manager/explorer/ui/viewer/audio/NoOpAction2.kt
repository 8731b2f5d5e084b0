/*
 * Parameterless callback that does nothing when invoked.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

object NoOpAction2 : Function0<Unit> {
    override fun invoke() { /* intentionally blank */ }
}
