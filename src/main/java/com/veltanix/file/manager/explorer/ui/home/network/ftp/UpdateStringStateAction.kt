package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * Replaces sftpHostName with whatever string is passed, including an empty one.
 */
private class UpdateStringStateAction(private val viewModel: FtpConnectViewModel): (String) -> Unit {
    override fun invoke(url: String) {
        viewModel.sftpHostName.value = url
    }
}
