/*
 * Singleton () -> Unit callback that ignores every call, with no state.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

/** No-op action. */
object NoOpLambda : () -> Unit {
    override fun invoke() {}
}
