/*
 * A string callback that ignores its argument, for callers that require a handler but need no
 * reaction.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

object IgnoreStringCallback: (String) -> Unit {
    override fun invoke(it: String) = Unit
}
