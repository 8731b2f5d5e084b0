/*
 * Function object that writes each received string into the view model's host name.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

class HostNameUpdater(private val vm: SmbConnectViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        vm.hostName.value = value
    }
}
