/*
 * A shared zero-argument callback that does nothing when invoked.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

object IdleAction : () -> Unit {
    override fun invoke() {
    }
}
