package com.veltanix.file.manager.explorer.ui.home.network.ftp

class AliasInputLambda(
    private val vm: FtpConnectViewModel
) : (String) -> Unit {
    override fun invoke(input: String) {
        // Stored as typed in vm.remoteDirectory, with no trimming.
        vm.remoteDirectory.value = input
    }
}
