package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * Empty string action for String callbacks.
 */
object EmptyStringAction : (String) -> Unit {
    /**
     * Ignores its input; one shared object serves every such callback.
     */
    override fun invoke(it: String) {}
}
