package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * No-argument callback that switches the connection's implicitTls flag on.
 */
internal class SetFlagTrueAction2(private val vm: FtpConnectViewModel) : () -> Unit {
    override fun invoke() {
        vm.implicitTls.value = true
    }

}
