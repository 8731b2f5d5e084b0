/*
 * A shared callback that accepts a float value and discards it.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

object NoOpFloatConsumer : (Float) -> Unit {
    override fun invoke(value: Float) {
    }
}
