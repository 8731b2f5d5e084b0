package com.veltanix.file.manager.explorer.ui.home.network.ftp

/** Update username in view model. */
class HostUpdateLambda(private val vm: FtpConnectViewModel) : (String) -> Unit {
    override fun invoke(p1: String) {
        // Input goes to the username state.
        vm.username.value = p1
    }
}
