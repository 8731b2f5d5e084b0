package com.veltanix.file.manager.explorer.ui.home.network.ftp

/** Persist SSH key path into view model whenever user modifies value. */
class SshKeyPathUpdateLambda(private val vm: FtpConnectViewModel) : (String) -> Unit {
    override fun invoke(path: String) {
        // Stored exactly as given, including an empty string.
        vm.sftpEncoding.value = path
    }
}
