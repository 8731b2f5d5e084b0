package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * Only resets verifyHostname; showDialog and the other fields keep their values.
 */
class ClearDialogFlagAction(
    private val vm: FtpConnectViewModel
) : () -> Unit {
    override fun invoke() {
        vm.verifyHostname.value = false
    }
}
