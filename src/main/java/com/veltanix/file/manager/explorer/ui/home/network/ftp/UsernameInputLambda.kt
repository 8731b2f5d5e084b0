/*
 * Stores each typed username into vm.sftpUsername exactly as entered.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

class UsernameInputLambda(
    private val vm: FtpConnectViewModel
) : (String) -> Unit {
    override fun invoke(input: String) {
        vm.sftpUsername.value = input
    }
}
