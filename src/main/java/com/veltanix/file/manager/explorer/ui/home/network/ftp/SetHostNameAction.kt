package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * Named class for storing the entered value in the view model.
 */
class SetHostNameAction(private val vm: FtpConnectViewModel) : (String) -> Unit {
    /**
     * Each call replaces the stored sftpEncoding value with the given text.
     */
    override fun invoke(it: String) {
        vm.sftpEncoding.value = it
    }
}
