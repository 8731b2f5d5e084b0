/*
 * Stores only the digits of the typed port, e.g. "80a8" becomes "808".
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

class PortInputFilter(private val vm: SmbConnectViewModel) : (String) -> Unit {

    override fun invoke(newValue: String) {
        vm.port.value = newValue.filter { it.isDigit() }
    }

}
