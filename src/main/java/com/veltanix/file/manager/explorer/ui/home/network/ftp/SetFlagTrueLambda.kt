package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * Only ever sets ftpMoreInfoExpanded to true and never clears it.
 */
class SetFlagTrueLambda(private val vm: FtpConnectViewModel) : () -> Unit {
    override fun invoke() {
        vm.ftpMoreInfoExpanded.value = true
    }
}
