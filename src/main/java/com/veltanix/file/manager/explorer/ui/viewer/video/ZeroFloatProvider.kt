/*
 * A shared provider that always returns the float value 0.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

object ZeroFloatProvider : () -> Float {
    override fun invoke(): Float {
        return 0f
    }
}
