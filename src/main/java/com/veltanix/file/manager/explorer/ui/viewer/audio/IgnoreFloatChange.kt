/*
 * Slider value callback that discards every value it receives.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

object IgnoreFloatChange : Function1<Float, Unit> {
    override fun invoke(value: Float) { /* intentionally blank */ }
}
