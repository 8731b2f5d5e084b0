package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.ui.focus.FocusManager

/**
 * Named class for clearing focus and showing dialog.
 */
class FocusClearAction(
    private val focusManager: FocusManager,
    private val vm: FtpConnectViewModel
) : () -> Unit {
    override fun invoke() {
        // Focus is cleared first so no text field keeps focus behind the dialog.
        focusManager.clearFocus()
        vm.showDialog.value = true
    }
}
