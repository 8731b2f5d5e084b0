package com.veltanix.file.manager.explorer.ui.home.network.ftp

class AliasInputLambda(
    private val vm: FtpConnectViewModel
) : (String) -> Unit {
    override fun invoke(input: String) {
        // Stored as typed in vm.encoding, with no trimming.
        vm.encoding.value = input
    }
}
