/*
 * Writes each edited password text directly into the view model's password state.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

class PasswordChanged(private val vm: SmbConnectViewModel) : (String) -> Unit {

    override fun invoke(newValue: String) {
        vm.password.value = newValue
    }

}
