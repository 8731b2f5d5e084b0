/*
 * Starts an SMB connection: it marks the state CONNECTING, then launches ConnectCoroutine and
 * stores the job in loadJob so that CancelConnection can cancel it.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import com.veltanix.file.manager.explorer.ui.home.network.ConnectionState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class StartConnection(
    private val vm: SmbConnectViewModel,
    private val navigateToFileBrowser: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {

        vm.connectionState.value = ConnectionState.CONNECTING
        // Launching in viewModelScope ties the connection job to the view model's lifetime, so the
        // job is cancelled when the view model is cleared.
        vm.loadJob = vm.viewModelScope.launch { ConnectCoroutine(vm, NavigateWithManager(navigateToFileBrowser)) }
    }
}
