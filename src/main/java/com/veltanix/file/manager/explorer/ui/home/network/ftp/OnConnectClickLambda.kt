/*
 * Handles the connect click by checking the form, then either starting a connection or sending the
 * user to the first blank field. When the form is complete, focus is cleared and vm.connect
 * receives a NetManagerCallback wrapping the navigation callback. Otherwise a coroutine on the
 * given scope focuses the missing field and scrolls it into view.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
internal class OnConnectClickLambda(
    private val vm: FtpConnectViewModel,
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
    private val navigateToFileBrowser: (connectionId: String) -> Unit,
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
        // Host and port are always required, while username and password are required only when
        // the view model does not report an anonymous login.
        val isEmpty: Boolean = vm.hostUrl.value.isEmpty() || vm.port.value.isEmpty() || (!vm.isAnonymous() && (vm.username.value.isEmpty() || vm.password.value.isEmpty()))
        if (!isEmpty) {
            focusManager.clearFocus(false)
            vm.connect(NetManagerCallback(navigateToFileBrowser))
        } else {
            // bringIntoView suspends, so the focus steps must run inside a coroutine.
            scope.launch {
                if (vm.hostUrl.value.isEmpty()) {
                    hostFocusRequester.requestFocus()
                    hostBringIntoViewRequester.bringIntoView(null)
                } else if (vm.port.value.isEmpty()) {
                    portFocusRequester.requestFocus()
                    portBringIntoViewRequester.bringIntoView(null)
                } else if (vm.username.value.isEmpty()) {
                    usernameFocusRequester.requestFocus()
                    usernameBringIntoViewRequester.bringIntoView(null)
                } else if (vm.password.value.isEmpty()) {
                    passwordFocusRequester.requestFocus()
                    passwordBringIntoViewRequester.bringIntoView(null)
                }
            }
        }
    }
}
