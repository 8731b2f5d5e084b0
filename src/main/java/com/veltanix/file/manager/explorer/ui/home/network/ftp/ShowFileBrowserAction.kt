/*
 * Starts the view model's connection, handing it the navigation lambda wrapped in a
 * NetManagerCallback.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

class ShowFileBrowserAction(private val vm: FtpConnectViewModel, private val navigateToFileBrowser: (String) -> Unit): () -> Unit {
    override fun invoke() {
        vm.connect(NetManagerCallback(navigateToFileBrowser))
    }
}
