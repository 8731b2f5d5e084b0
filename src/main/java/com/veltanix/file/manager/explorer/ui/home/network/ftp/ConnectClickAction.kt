/*
 * Handles the connect button. It reads the form from the view model's sftp fields when clicked, so
 * the check sees the latest input. When every required field is filled, it clears focus and starts
 * the view model's connection with a NavigateToBrowserCallback built from navigateToFileBrowser.
 * Otherwise it launches a coroutine in the given scope that deals with the empty fields.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
class ConnectClickAction(
    private val vm: FtpConnectViewModel,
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
    private val passwordBringIntoViewRequester: BringIntoViewRequester
) : () -> Unit {
    override fun invoke() {
        // Either a private key path or a password satisfies the credential check. For example,
        // port "21" and username "anon" with both key path and password empty still count as
        // empty.
        val emptyFields = vm.sftpAddress.value.isEmpty() ||
            vm.sftpPort.value.isEmpty() ||
            vm.sftpUsername.value.isEmpty() ||
            (vm.sftpPrivateKeyPath.value.isEmpty() && vm.sftpPassword.value.isEmpty())

        if (!emptyFields) {
            // Focus is cleared without forcing it, before the connection starts.
            focusManager.clearFocus(false)
            vm.connect(NavigateToBrowserCallback(navigateToFileBrowser))
        } else {
            // Moves the focus to the first field that is still empty
            scope.launch {
                // It receives requester pairs only for host, port, username and password; the
                // private key path has none.
                FocusFirstEmptyFieldCoroutine(
                    vm = vm,
                    hostFocusRequester = hostFocusRequester,
                    hostBringIntoViewRequester = hostBringIntoViewRequester,
                    portFocusRequester = portFocusRequester,
                    portBringIntoViewRequester = portBringIntoViewRequester,
                    usernameFocusRequester = usernameFocusRequester,
                    usernameBringIntoViewRequester = usernameBringIntoViewRequester,
                    passwordFocusRequester = passwordFocusRequester,
                    passwordBringIntoViewRequester = passwordBringIntoViewRequester
                )
            }
        }
    }
}
