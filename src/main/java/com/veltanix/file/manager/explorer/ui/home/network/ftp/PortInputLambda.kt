/*
 * Keeps only the digits of typed port text, so "2 1a" becomes "21".
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

class PortInputLambda(
    private val vm: FtpConnectViewModel
) : (String) -> Unit {
    override fun invoke(input: String) {
        vm.sftpPort.value = input.filter { char -> char.isDigit() }
    }
}
