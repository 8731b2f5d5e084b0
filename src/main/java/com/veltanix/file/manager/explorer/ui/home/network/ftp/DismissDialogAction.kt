package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * Named class for dismissing dialog.
 */
class DismissDialogAction(private val vm: FtpConnectViewModel) : () -> Unit {
    override fun invoke() {
        // Only this flag is reset; nothing else in vm changes.
        vm.showDialog.value = false
    }
}
