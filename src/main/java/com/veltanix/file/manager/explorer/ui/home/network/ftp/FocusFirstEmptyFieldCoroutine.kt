/*
 * Moves focus to the first empty field of the connection form and scrolls it into view. Fields are
 * checked in order: host, port, username, then password. At most one branch runs, and when every
 * checked field is filled nothing happens.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.ui.focus.FocusRequester

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun FocusFirstEmptyFieldCoroutine(
    vm: FtpConnectViewModel,
    hostFocusRequester: FocusRequester,
    hostBringIntoViewRequester: BringIntoViewRequester,
    portFocusRequester: FocusRequester,
    portBringIntoViewRequester: BringIntoViewRequester,
    usernameFocusRequester: FocusRequester,
    usernameBringIntoViewRequester: BringIntoViewRequester,
    passwordFocusRequester: FocusRequester,
    passwordBringIntoViewRequester: BringIntoViewRequester,
) {
    when {
        vm.sftpAddress.value.isEmpty() -> {
            hostFocusRequester.requestFocus()
            // A null rectangle asks Compose to bring the requester's whole bounds into view.
            hostBringIntoViewRequester.bringIntoView(null)
        }
        vm.sftpPort.value.isEmpty() -> {
            portFocusRequester.requestFocus()
            portBringIntoViewRequester.bringIntoView(null)
        }
        vm.sftpUsername.value.isEmpty() -> {
            usernameFocusRequester.requestFocus()
            usernameBringIntoViewRequester.bringIntoView(null)
        }
        // A non-empty private key path counts as a credential, so the password field is focused
        // only when neither a key path nor a password is set.
        vm.sftpPrivateKeyPath.value.isEmpty() && vm.sftpPassword.value.isEmpty() -> {
            passwordFocusRequester.requestFocus()
            passwordBringIntoViewRequester.bringIntoView(null)
        }
    }
}
