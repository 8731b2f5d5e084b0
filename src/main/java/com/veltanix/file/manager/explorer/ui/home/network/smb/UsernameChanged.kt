/*
 * Writes each edited username directly into the view model's username state.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

class UsernameChanged(private val vm: SmbConnectViewModel) : (String) -> Unit {

    override fun invoke(newValue: String) {
        vm.username.value = newValue
    }

}
