package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * Counterpart of SetFlagTrueAction; only ever sets passiveMode to false.
 */
private class SetFlagFalseAction(private val viewModel: FtpConnectViewModel)  : () -> Unit {
    override fun invoke() {
        viewModel.passiveMode.value = false
    }
}
