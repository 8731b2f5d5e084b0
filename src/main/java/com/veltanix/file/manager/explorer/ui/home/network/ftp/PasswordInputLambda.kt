/*
 * Stores each typed password into vm.sftpPassword exactly as entered.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

class PasswordInputLambda(
    private val vm: FtpConnectViewModel
) : (String) -> Unit {
    override fun invoke(input: String) {
        vm.sftpPassword.value = input
    }
}
