package com.veltanix.file.manager.explorer.ui.home.network.ftp

/** Allow only digits in the port field. */
class PortDigitsFilterLambda(private val vm: FtpConnectViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        // Non-digits are dropped, e.g. "21a" becomes "21"; empty input stays empty.
        vm.port.value = it.filter { c -> c.isDigit() }
    }
}
