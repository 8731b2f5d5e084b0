package com.veltanix.file.manager.explorer.ui.home.network.ftp

/** Set the view model's isSecure flag. */
class ShowPasswordLambda(private val vm: FtpConnectViewModel) : () -> Unit {
    override fun invoke() {
        // Repeated calls leave the flag true.
        vm.isSecure.value = true
    }
}
