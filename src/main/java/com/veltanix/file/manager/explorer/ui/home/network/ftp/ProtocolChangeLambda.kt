package com.veltanix.file.manager.explorer.ui.home.network.ftp

import com.renrafen.lib.filemanager.net.Protocol

/** Apply protocol switch from connect screen to view model. */
class ProtocolChangeLambda(private val vm: FtpConnectViewModel) : (Protocol) -> Unit {
    override fun invoke(protocol: Protocol) {
        // Any protocol other than FTP, including SFTP, passes false.
        vm.setFtp(protocol == Protocol.FTP)
    }
}
