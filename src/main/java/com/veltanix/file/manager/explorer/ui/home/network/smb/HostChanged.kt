/*
 * Stores each edited value straight into the view model's workgroup state.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

class HostChanged(private val vm: SmbConnectViewModel) : (String) -> Unit {

    override fun invoke(newValue: String) {
        vm.workgroup.value = newValue
    }

}
