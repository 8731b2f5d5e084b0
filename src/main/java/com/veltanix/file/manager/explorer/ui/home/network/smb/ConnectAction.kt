/*
 * Handles the SMB connect button. When host, port and either anonymous mode or both credentials
 * are filled, it clears focus, sets the state to CONNECTING and starts the connection. Otherwise
 * it focuses and scrolls to the first empty field. A non-null result opens the file browser by the
 * manager's unique key.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import com.renrafen.lib.filemanager.net.NetFileManager
import com.veltanix.file.manager.explorer.ui.home.network.ConnectionState
import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
class ConnectAction(
    private val vm: SmbConnectViewModel,
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
    private val navigateToFileBrowser: (String) -> Unit,
    private val hostFocusRequester: FocusRequester,
    private val hostBringIntoViewRequester: BringIntoViewRequester,
    private val portFocusRequester: FocusRequester,
    private val portBringIntoViewRequester: BringIntoViewRequester,
    private val usernameFocusRequester: FocusRequester,
    private val usernameBringIntoViewRequester: BringIntoViewRequester,
    private val passwordFocusRequester: FocusRequester,
    private val passwordBringIntoViewRequester: BringIntoViewRequester,
) : () -> Unit {

    override fun invoke() {
        // Anonymous mode skips the credential check, so only host and port are needed then.
        if (vm.host.value.isNotEmpty() &&
            vm.port.value.isNotEmpty() &&
            (vm.isAnonymous() || (vm.username.value.isNotEmpty() && vm.password.value.isNotEmpty()))
        ) {
            focusManager.clearFocus(false)
            // A null manager gives nothing to open, so no navigation happens.
            val onSearched: (NetFileManager?) -> Unit = { netFileManager ->
                netFileManager?.let {
                    navigateToFileBrowser(netFileManager.uniqueKey)
                }
            }
            vm.connectionState.value = ConnectionState.CONNECTING
            // This runs in viewModelScope rather than the passed scope, so it is tied to the view
            // model. The job is kept in loadJob so it can be reached after this action returns.
            vm.loadJob = vm.viewModelScope.launch {
                ConnectCoroutine(vm, onSearched)
            }
        } else {
            // Move focus to the first empty field and scroll it into view
            scope.launch {
                // This runs in scope because bringIntoView suspends. Fields are checked in form
                // order. Username and password are reached only when not anonymous, since
                // anonymous with host and port filled takes the connect branch.
                if (vm.host.value.isEmpty()) {
                    hostFocusRequester.requestFocus()
                    hostBringIntoViewRequester.bringIntoView()
                } else if (vm.port.value.isEmpty()) {
                    portFocusRequester.requestFocus()
                    portBringIntoViewRequester.bringIntoView()
                } else if (vm.username.value.isEmpty()) {
                    usernameFocusRequester.requestFocus()
                    usernameBringIntoViewRequester.bringIntoView()
                } else if (vm.password.value.isEmpty()) {
                    passwordFocusRequester.requestFocus()
                    passwordBringIntoViewRequester.bringIntoView()
                }
            }
        }
    }
}
