package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * Only ever sets allowSelfSigned to true, never back to false.
 */
private class SetFlagTrueAction(private val viewModel: FtpConnectViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.allowSelfSigned.value = true
    }
}
