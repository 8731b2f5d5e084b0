/*
 * Sets the SMB view model's connection state back to IDLE through setConnectionState, as a
 * no-argument callback.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import com.veltanix.file.manager.explorer.ui.home.network.ConnectionState

class ResetConnectionState(private val vm: SmbConnectViewModel) : () -> Unit {
    override fun invoke() {
        vm.setConnectionState(ConnectionState.IDLE)
    }
}
