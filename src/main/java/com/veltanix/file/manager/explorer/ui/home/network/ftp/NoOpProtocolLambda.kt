/*
 * Singleton (Protocol) -> Unit handler that ignores whatever protocol it is given.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import com.renrafen.lib.filemanager.net.Protocol

/** No-op protocol click action. */
object NoOpProtocolLambda : (Protocol) -> Unit {
    override fun invoke(item: Protocol) {}
}
