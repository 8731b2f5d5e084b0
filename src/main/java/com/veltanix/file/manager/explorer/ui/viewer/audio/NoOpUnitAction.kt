/*
 * Empty action, usable wherever a click handler is expected.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

object NoOpUnitAction : Function0<Unit> {
    override fun invoke() { /* intentionally blank */ }
}
