/*
 * Stores each typed value into vm.hostName exactly as entered, untrimmed.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

class PathInputLambda(
    private val vm: FtpConnectViewModel
) : (String) -> Unit {
    override fun invoke(input: String) {
        vm.hostName.value = input
    }
}
