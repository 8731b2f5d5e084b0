package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * Replaces sftpDirectory with whatever string is passed, including an empty one.
 */
private class UpdateStringStateAction(private val viewModel: FtpConnectViewModel): (String) -> Unit {
    override fun invoke(url: String) {
        viewModel.sftpDirectory.value = url
    }
}
