package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * Empty action for Unit-returning callbacks.
 */
object EmptyAction : () -> Unit {
    /**
     * Being an object, one shared instance serves every no-op callback.
     */
    override fun invoke() {}
}
