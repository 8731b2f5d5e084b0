/*
 * Float provider that returns 0 on every call.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

object ZeroFloatProvider : Function0<Float> {
    override fun invoke(): Float = 0f
}
