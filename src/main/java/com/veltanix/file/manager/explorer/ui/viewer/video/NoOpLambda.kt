/*
 * A single stateless function object that does nothing when invoked.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

internal object NoOpLambda : () -> Unit {
    override fun invoke() {}
}
