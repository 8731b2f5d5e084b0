/*
 * Writes each new host text into the view model's hostUrl state.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

internal class HostChangedHandler(private val vm: FtpConnectViewModel) : Function1<String, Unit> {
    override fun invoke(it: String) {
        vm.hostUrl.value = it
    }
}
