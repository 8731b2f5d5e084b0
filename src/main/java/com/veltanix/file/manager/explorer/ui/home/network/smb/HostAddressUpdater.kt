/*
 * Function object that writes each received string into the view model's host.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

class HostAddressUpdater(private val vm: SmbConnectViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        vm.host.value = value
    }
}
