package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * Only ever sets sftpCompression to true and never clears it.
 */
class SetFlagTrueLambda(private val vm: FtpConnectionViewModel) : () -> Unit {
    override fun invoke() {
        vm.sftpCompression.value = true
    }
}
