package com.veltanix.file.manager.explorer.ui.home.network.ftp

/** Toggles anonymous login. */
class TogglePasswordVisibilityLambda2(private val vm: FtpConnectViewModel) : () -> Unit {
    override fun invoke() {
        // Flips anonymous login based on the value isAnonymous() reports.
        vm.anonymous.value = !vm.isAnonymous()
    }
}
