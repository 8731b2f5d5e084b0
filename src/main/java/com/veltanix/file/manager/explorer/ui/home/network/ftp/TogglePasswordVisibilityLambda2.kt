package com.veltanix.file.manager.explorer.ui.home.network.ftp

/** Toggle passive mode switch. */
class TogglePasswordVisibilityLambda2(private val vm: FtpConnectViewModel) : () -> Unit {
    override fun invoke() {
        // Flips passive mode based on the value isPassiveMode() reports.
        vm.passiveMode.value = !vm.isPassiveMode()
    }
}
