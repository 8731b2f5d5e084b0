/*
 * Function0 singleton whose invoke has no effect and returns Unit.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

object NoOpCallback : Function0<Unit> {
    override fun invoke() {
    }
}
