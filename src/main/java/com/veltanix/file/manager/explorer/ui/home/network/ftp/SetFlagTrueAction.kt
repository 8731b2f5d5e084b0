package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * Only ever sets passiveMode to true, never back to false.
 */
private class SetFlagTrueAction(private val viewModel: FtpConnectViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.passiveMode.value = true
    }
}
