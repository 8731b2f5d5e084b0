/*
 * Shared Function0 singleton whose invoke does nothing and returns Unit.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

object NoOpAction : Function0<Unit> {
    override fun invoke() {
    }
}
