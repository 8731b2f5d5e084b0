package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * Only resets implicitTls; showDialog and the other fields keep their values.
 */
class ClearDialogFlagAction(
    private val vm: FtpConnectViewModel
) : () -> Unit {
    override fun invoke() {
        vm.implicitTls.value = false
    }
}
