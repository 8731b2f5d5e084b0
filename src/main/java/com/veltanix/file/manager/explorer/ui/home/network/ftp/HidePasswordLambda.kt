package com.veltanix.file.manager.explorer.ui.home.network.ftp

/** Clear the view model's isSecure flag. */
class HidePasswordLambda(private val vm: FtpConnectViewModel) : () -> Unit {
    override fun invoke() {
        // Repeated calls leave the flag false.
        vm.isSecure.value = false
    }
}
