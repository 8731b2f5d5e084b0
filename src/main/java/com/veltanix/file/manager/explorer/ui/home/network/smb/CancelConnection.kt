/*
 * Cancels an SMB connect attempt: the state goes back to IDLE first, then any running loadJob is
 * cancelled, and a null job is skipped.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import com.veltanix.file.manager.explorer.ui.home.network.ConnectionState

class CancelConnection(private val vm: SmbConnectViewModel) : () -> Unit {
    override fun invoke() {
        vm.connectionState.value = ConnectionState.IDLE
        vm.loadJob?.cancel(null)
    }

}
