/*
 * Opens the dialog by setting vm.showDialog, clearing focus first so no text field keeps it.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.ui.focus.FocusManager

class ShowDialogAction(
    private val focusManager: FocusManager,
    private val vm: FtpConnectViewModel
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus(false)
        vm.showDialog.value = true
    }
}
